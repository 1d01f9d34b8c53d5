package app.youtubeminimizer.ui.dialog;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** OK button of the restore instructions dialog (Holo dark theme): closes it. */
public class HoloDarkRestoreListener implements DialogInterface.OnClickListener {
    public HoloDarkRestoreListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
