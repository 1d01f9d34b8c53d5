package app.minimize.ui.callbacks;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Dismiss button of the "success" purchase status dialog (Holo dark theme): closes it. */
public class AdsRemovedHoloDarkListener implements DialogInterface.OnClickListener {
    public AdsRemovedHoloDarkListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
