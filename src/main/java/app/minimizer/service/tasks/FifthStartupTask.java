/*
 * Rebuilds the notification's content view on each run and reposts it: the page's title from the
 * WebView, the played time formatted from Minimize_Service.playbackPosition, and the thumbnail
 * once ThumbnailTarget holds one.
 */
package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;
import com.valnerel.vlasis.youtubeminimizer5.R;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** Keeps the notification's title (the page's title) and played time current. */
public class FifthStartupTask extends PageTask {

    public FifthStartupTask(Minimize_Service service, Handler handler) {
        super(service, handler, 1000);
    }

    @Override
    void work(AdblockWebView webView) {
        // Fresh RemoteViews each time, so their actions don't pile up
        Minimize_Service.refreshRemoteViews(service);
        service.remoteViews.setTextViewText(R.id.titleView, webView.getTitle());
        service.remoteViews.setTextViewText(R.id.timeView,
                Minimize_Service.formatTime(service, Minimize_Service.playbackPosition));
        // Until a thumbnail is loaded, the image view stays as refreshRemoteViews left it.
        if (ThumbnailTarget.thumbnail != null) {
            service.remoteViews.setImageViewBitmap(R.id.thumbnail, ThumbnailTarget.thumbnail);
        }
        service.notificationBuilder.E = service.remoteViews;
        // Posting under the same id 8423 each time replaces the shown notification instead of
        // adding another.
        service.notificationManager.notify(8423, service.notificationBuilder.a());
    }
}
