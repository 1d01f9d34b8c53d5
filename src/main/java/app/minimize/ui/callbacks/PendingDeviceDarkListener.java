package app.minimize.ui.callbacks;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Dismiss button of the "pending" purchase status dialog (device-default dark theme): closes it. */
public class PendingDeviceDarkListener implements DialogInterface.OnClickListener {
    public PendingDeviceDarkListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
