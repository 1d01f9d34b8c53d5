package app.youtubeminimizer.ui.dialog;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** OK button of the restore instructions dialog (Holo light theme): closes it. */
public class HoloLightRestoreListener implements DialogInterface.OnClickListener {
    public HoloLightRestoreListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
