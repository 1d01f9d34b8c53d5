package app.minimizer.service.tasks;

import android.net.Uri;
import android.os.Handler;

import c.a.a.b_2;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** Loads the notification's thumbnail when the watched video changes. */
public class SixthStartupTask extends PageTask {

    public SixthStartupTask(Minimize_Service service, Handler handler) {
        super(service, handler, 1000);
    }

    @Override
    void work(AdblockWebView webView) {
        String url = webView.getUrl();
        if (url == null || url.equals(Minimize_Service.lastMediaUrl)) {
            return;
        }
        // The video id: the v= parameter of a watch page or the path of a youtu.be link
        Uri uri = Uri.parse(url);
        String id = "youtu.be".equals(uri.getHost()) ? uri.getLastPathSegment()
                : "/watch".equals(uri.getPath()) ? uri.getQueryParameter("v") : null;
        if (id != null && !id.isEmpty()) {
            Minimize_Service.lastMediaUrl = url;
            Minimize_Service.loadThumbnail(service, new b_2(id));
        }
    }
}
