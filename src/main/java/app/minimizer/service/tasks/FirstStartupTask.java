package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;
import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

/** Hooks the end of the page's video to the bridge's PlayerStateListener('0'). */
public class FirstStartupTask implements Runnable {
    private final Handler handler;

    public FirstStartupTask(Minimize_Service service, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.postDelayed(this, 1000);
        if (Minimize_Activity.webView != null) {
            // The flag on the element keeps the listener from being added twice;
            // a new video element (new page) gets its own listener
            Minimize_Activity.webView.loadUrl("javascript:(function(){" +
                    "var v = document.getElementsByTagName('video')[0];" +
                    "if (v && !v._ytm_end_hooked) {" +
                    "v._ytm_end_hooked = true;" +
                    "v.addEventListener('ended', function(){ Android.PlayerStateListener('0'); });" +
                    "}})();");
        }
    }
}
