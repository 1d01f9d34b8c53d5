package app.core.shared.common;

import android.content.DialogInterface;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** The other button of the update dialog: closes the dialog. */
public class UpdateDialogNegativeListener implements DialogInterface.OnClickListener {

    public UpdateDialogNegativeListener(Minimize_Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
