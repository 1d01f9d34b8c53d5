package app.minimize.ui.callbacks;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Dismiss button of the "failed" purchase status dialog (device-default dark theme): closes it. */
public class FailedDeviceDarkListener implements DialogInterface.OnClickListener {
    public FailedDeviceDarkListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
