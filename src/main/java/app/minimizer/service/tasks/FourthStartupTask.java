/*
 * Each run compares the WebView's address with the one seen last and clears the shared
 * Minimize_Service.playlistUrls when it changed. On playlist addresses it then injects a script
 * that reports the links of the page's lazy-list items through Android.PlaylistGatherer.
 */
package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** On playlist pages, gathers the playlist items' links into Minimize_Service.playlistUrls. */
public class FourthStartupTask extends PageTask {
    private String lastUrl;

    public FourthStartupTask(Minimize_Service service, Handler handler) {
        super(service, handler, 2000);
    }

    @Override
    void work(AdblockWebView webView) {
        String url = webView.getUrl();
        // This is a null-safe inequality, so the list also clears when the address turns null or
        // comes back from null, but not on the first run with a null address.
        if (url == null ? lastUrl != null : !url.equals(lastUrl)) {
            // A new page: start its list afresh
            lastUrl = url;
            Minimize_Service.playlistUrls.clear();
        }
        if (url != null && url.contains("&list=")) {
            // The page remembers which links it reported for this address, so each is sent once
            int page = url.hashCode();
            webView.loadUrl("javascript:(function(){" +
                    "var list = document.getElementsByTagName('lazy-list')[0];" +
                    "if (!list) return;" +
                    "if (window._ytm_list_page !== " + page + ") {" +
                    "window._ytm_list_page = " + page + "; window._ytm_list_sent = {};" +
                    "}" +
                    "var items = list.getElementsByClassName('item');" +
                    "for (var i = 0; i < items.length; i++) {" +
                    "var a = items[i].getElementsByTagName('a')[0];" +
                    "if (a && !window._ytm_list_sent[a.href]) {" +
                    "window._ytm_list_sent[a.href] = true;" +
                    "Android.PlaylistGatherer(a.href);" +
                    "}}})();");
        }
    }
}
