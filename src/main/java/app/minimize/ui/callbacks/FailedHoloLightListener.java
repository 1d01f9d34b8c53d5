package app.minimize.ui.callbacks;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Dismiss button of the "failed" purchase status dialog (Holo light theme): closes it. */
public class FailedHoloLightListener implements DialogInterface.OnClickListener {
    public FailedHoloLightListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
