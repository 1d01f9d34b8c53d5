package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;
import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;
import com.valnerel.vlasis.youtubeminimizer5.R;

/** Keeps the notification's title (the page's title) and played time current. */
public class FifthStartupTask implements Runnable {
    private final Minimize_Service service;
    private final Handler handler;

    public FifthStartupTask(Minimize_Service service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.postDelayed(this, 1000);
        if (Minimize_Activity.webView == null) {
            return;
        }
        // Fresh RemoteViews each time, so their actions don't pile up
        Minimize_Service.refreshRemoteViews(service);
        service.remoteViews.setTextViewText(R.id.titleView, Minimize_Activity.webView.getTitle());
        service.remoteViews.setTextViewText(R.id.timeView,
                Minimize_Service.formatTime(service, Minimize_Service.playbackPosition));
        if (ThumbnailTarget.thumbnail != null) {
            service.remoteViews.setImageViewBitmap(R.id.thumbnail, ThumbnailTarget.thumbnail);
        }
        service.notificationBuilder.E = service.remoteViews;
        service.notificationManager.notify(8423, service.notificationBuilder.a());
    }
}
