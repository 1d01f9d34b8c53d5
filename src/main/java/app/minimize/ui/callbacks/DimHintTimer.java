package app.minimize.ui.callbacks;

import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/**
 * The dimming countdown of restoreVideoView: when it runs out, the activity's window is turned
 * down to the lowest brightness that still keeps the screen on.
 */
public class DimHintTimer extends CountDownTimer {

    // 0 would switch the backlight off on some devices; 0.01 is the dimmest level that stays on.
    private static final float DIMMED_BRIGHTNESS = 0.01f;

    private final Minimize_Activity activity;

    public DimHintTimer(Minimize_Activity activity, long millis, long interval) {
        super(millis, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = DIMMED_BRIGHTNESS;
        window.setAttributes(layoutParams);
    }
}
