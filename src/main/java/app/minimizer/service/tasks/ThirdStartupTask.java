/*
 * Every second while a page is loaded, runs a script that finds the elements labelled "Share" and
 * adds a click listener to each. The listener passes '1' and the page's address to the bridge's
 * catchYTShare.
 */
package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** Hooks the page's share controls so a tap hands the page's address to catchYTShare. */
public class ThirdStartupTask extends PageTask {

    public ThirdStartupTask(Minimize_Service service, Handler handler) {
        super(service, handler, 1000);
    }

    @Override
    void work(AdblockWebView webView) {
        // The _ytm_share_hooked mark on each element keeps repeated runs from adding a second
        // listener, and controls the page adds later are found on a following run. location.href
        // is read at tap time, so it is the address shown then.
        webView.loadUrl("javascript:(function(){" +
                "var shares = document.querySelectorAll('[aria-label=\"Share\"]');" +
                "for (var i = 0; i < shares.length; i++) {" +
                "if (!shares[i]._ytm_share_hooked) {" +
                "shares[i]._ytm_share_hooked = true;" +
                "shares[i].addEventListener('click', function(){ Android.catchYTShare('1', location.href); });" +
                "}}})();");
    }
}
