package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;
import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

/** Reports the video's position to the bridge's getPosition (kept in playbackPosition). */
public class SecondStartupTask implements Runnable {
    private final Handler handler;

    public SecondStartupTask(Minimize_Service service, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.postDelayed(this, 1000);
        if (Minimize_Activity.webView != null) {
            Minimize_Activity.webView.loadUrl("javascript:(function(){" +
                    "var v = document.getElementsByTagName('video')[0];" +
                    "if (v) { Android.getPosition(String(v.currentTime)); }" +
                    "})();");
        }
    }
}
