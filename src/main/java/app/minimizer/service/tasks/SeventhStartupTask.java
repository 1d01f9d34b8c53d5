package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;
import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

/** While the screen is locked, records in the page's was_it_paused whether the video was paused. */
public class SeventhStartupTask implements Runnable {
    private final Handler handler;

    public SeventhStartupTask(Minimize_Service service, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.postDelayed(this, 1000);
        if (Minimize_Service.screenLocked && Minimize_Activity.webView != null) {
            // UserPresentReceiver resumes the video unless was_it_paused is 'true'
            Minimize_Activity.webView.loadUrl("javascript:var was_it_paused = "
                    + "String(document.getElementsByTagName('video')[0].paused);");
        }
    }
}
