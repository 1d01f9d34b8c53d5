package app.minimize.ui.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/**
 * OK on the dimming hint: closes the hint (it shows again next time) and starts the countdown
 * that was cancelled while it showed.
 */
public class DimHintDeviceDarkNegativeListener implements DialogInterface.OnClickListener {

    private final Minimize_Activity activity;

    public DimHintDeviceDarkNegativeListener(Minimize_Activity activity, SharedPreferences prefs) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.countDownTimer != null)
            activity.countDownTimer.start();
    }
}
