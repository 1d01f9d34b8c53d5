package app.minimize.ui.callbacks;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Dismiss button of the "error" ("failed") purchase status dialog (device-default dark theme): closes it. */
public class FailedPendingDeviceDarkListener implements DialogInterface.OnClickListener {
    public FailedPendingDeviceDarkListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
