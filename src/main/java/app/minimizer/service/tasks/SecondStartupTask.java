/*
 * Once a second while there is a page, runs a script in the page that reads the first video
 * element's current time and passes it, as a string, to the Android bridge's getPosition.
 */
package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** Reports the video's position to the bridge's getPosition (kept in playbackPosition). */
public class SecondStartupTask extends PageTask {

    public SecondStartupTask(Minimize_Service service, Handler handler) {
        super(service, handler, 1000);
    }

    @Override
    void work(AdblockWebView webView) {
        // A page without a video element runs the script but reports nothing.
        webView.loadUrl("javascript:(function(){" +
                "var v = document.getElementsByTagName('video')[0];" +
                "if (v) { Android.getPosition(String(v.currentTime)); }" +
                "})();");
    }
}
