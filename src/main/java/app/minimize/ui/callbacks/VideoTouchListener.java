package app.minimize.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/**
 * Watches touches on the page while dimming mode runs: a touch hands the brightness back to the
 * system and starts the dimming countdown again. The touch itself still goes to the page.
 */
public class VideoTouchListener implements View.OnTouchListener {

    private final Minimize_Activity activity;

    public VideoTouchListener(Minimize_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(layoutParams);
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
            activity.countDownTimer.start();
        }
        // Not consumed, so the page still gets the touch.
        return false;
    }
}
