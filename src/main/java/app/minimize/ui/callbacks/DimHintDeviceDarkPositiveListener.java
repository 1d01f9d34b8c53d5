package app.minimize.ui.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/**
 * "Don't show again" on the dimming hint: stores showDimExpl as false in the SHOW_DIM_EXPL
 * preferences, closes the hint and starts the countdown that was cancelled while it showed.
 */
public class DimHintDeviceDarkPositiveListener implements DialogInterface.OnClickListener {

    private final Minimize_Activity activity;
    private final SharedPreferences prefs;
    private final b.b.a.g_2 dialog;

    public DimHintDeviceDarkPositiveListener(Minimize_Activity activity, SharedPreferences prefs, b.b.a.g_2 dialog) {
        this.activity = activity;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface clicked, int which) {
        prefs.edit().putBoolean("showDimExpl", false).apply();
        dialog.dismiss();
        if (activity.countDownTimer != null)
            activity.countDownTimer.start();
    }
}
