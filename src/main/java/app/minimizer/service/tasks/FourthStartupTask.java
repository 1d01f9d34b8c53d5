package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;
import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

/** On playlist pages, gathers the playlist items' links into Minimize_Service.playlistUrls. */
public class FourthStartupTask implements Runnable {
    private final Handler handler;
    private String lastUrl;

    public FourthStartupTask(Minimize_Service service, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.postDelayed(this, 2000);
        if (Minimize_Activity.webView == null) {
            return;
        }
        String url = Minimize_Activity.webView.getUrl();
        if (url == null ? lastUrl != null : !url.equals(lastUrl)) {
            // A new page: start its list afresh
            lastUrl = url;
            Minimize_Service.playlistUrls.clear();
        }
        if (url != null && url.contains("&list=")) {
            // The page remembers which links it reported for this address, so each is sent once
            int page = url.hashCode();
            Minimize_Activity.webView.loadUrl("javascript:(function(){" +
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
