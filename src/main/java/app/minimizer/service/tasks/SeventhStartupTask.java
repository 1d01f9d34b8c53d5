package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** While the screen is locked, records in the page's was_it_paused whether the video was paused. */
public class SeventhStartupTask extends PageTask {

    public SeventhStartupTask(Minimize_Service service, Handler handler) {
        super(service, handler, 1000);
    }

    @Override
    void work(AdblockWebView webView) {
        if (Minimize_Service.screenLocked) {
            // UserPresentReceiver resumes the video unless was_it_paused is 'true'
            webView.loadUrl("javascript:var was_it_paused = "
                    + "String(document.getElementsByTagName('video')[0].paused);");
        }
    }
}
