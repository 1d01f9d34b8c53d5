package app.shared.ui.helpers;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Small UI helpers shared by the activity's dialogs and buttons. */
public final class UiHelpers {

    private UiHelpers() {
    }

    /**
     * Creates the dialog from the builder, requests the window feature, sets both cancel rules,
     * shows it and returns it.
     */
    public static b.b.a.g_2 showAlert(b.b.a.g_2.a_2 builder, int feature, boolean cancelOnTouchOutside,
                                      boolean cancelable) {
        final b.b.a.g_2 dialog = builder.a();
        dialog.requestWindowFeature(feature);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** Sets the view's background to the colour resource colorRes. */
    public static void setBackgroundColorRes(Context context, int colorRes, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }
}
