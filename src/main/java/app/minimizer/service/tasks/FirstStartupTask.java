package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** Hooks the end of the page's video to the bridge's PlayerStateListener('0'). */
public class FirstStartupTask extends PageTask {

    public FirstStartupTask(Minimize_Service service, Handler handler) {
        super(service, handler, 1000);
    }

    @Override
    void work(AdblockWebView webView) {
        // The flag on the element keeps the listener from being added twice;
        // a new video element (new page) gets its own listener
        webView.loadUrl("javascript:(function(){" +
                "var v = document.getElementsByTagName('video')[0];" +
                "if (v && !v._ytm_end_hooked) {" +
                "v._ytm_end_hooked = true;" +
                "v.addEventListener('ended', function(){ Android.PlayerStateListener('0'); });" +
                "}})();");
    }
}
