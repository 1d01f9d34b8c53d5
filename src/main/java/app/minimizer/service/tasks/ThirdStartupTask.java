package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;
import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

/** Hooks the page's share controls so a tap hands the page's address to catchYTShare. */
public class ThirdStartupTask implements Runnable {
    private final Handler handler;

    public ThirdStartupTask(Minimize_Service service, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.postDelayed(this, 1000);
        if (Minimize_Activity.webView != null) {
            Minimize_Activity.webView.loadUrl("javascript:(function(){" +
                    "var shares = document.querySelectorAll('[aria-label=\"Share\"]');" +
                    "for (var i = 0; i < shares.length; i++) {" +
                    "if (!shares[i]._ytm_share_hooked) {" +
                    "shares[i]._ytm_share_hooked = true;" +
                    "shares[i].addEventListener('click', function(){ Android.catchYTShare('1', location.href); });" +
                    "}}})();");
        }
    }
}
