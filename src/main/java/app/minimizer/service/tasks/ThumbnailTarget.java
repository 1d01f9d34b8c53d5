package app.minimizer.service.tasks;

import android.graphics.Bitmap;

import c.a.a.b_2;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;
import com.valnerel.vlasis.youtubeminimizer5.R;

/** Puts a video's loaded thumbnail into the service's notification. */
public class ThumbnailTarget implements d.g.b.c0 {

    /** The thumbnail shown, put back by FifthStartupTask each time it rebuilds the RemoteViews */
    public static Bitmap thumbnail;

    private final Minimize_Service service;
    private final b_2 video;

    public ThumbnailTarget(Minimize_Service service, b_2 video) {
        this.service = service;
        this.video = video;
    }

    @Override
    public void a(Bitmap bitmap) {
        // A thumbnail that arrives after the video changed again is dropped
        String current = Minimize_Service.lastMediaUrl;
        if (current != null && !current.contains(video.a)) {
            return;
        }
        thumbnail = bitmap;
        service.remoteViews.setImageViewBitmap(R.id.thumbnail, bitmap);
        service.notificationBuilder.E = service.remoteViews;
        service.notificationManager.notify(8423, service.notificationBuilder.a());
    }

    @Override
    public void b(Exception e) {
        // Not loaded (offline, say): the notification stays as it is
    }
}
