package app.minimize.ui.callbacks;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Dismiss button of the "success" purchase status dialog (device-default light theme): closes it. */
public class AdsRemovedDeviceLightListener implements DialogInterface.OnClickListener {
    public AdsRemovedDeviceLightListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
