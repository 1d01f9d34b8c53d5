// Stand-in for androidx.core's NotificationCompat.Builder: keeps the notification's parts and builds it over android.app.Notification.Builder.
package b.i.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

public class f_2 {

    // The notification whose icon, sound, vibrate, stream type and flags are set on it directly
    public Notification N = new Notification();
    // Custom content view
    public RemoteViews E;
    // Priority
    public int l;
    // Visibility
    public int C;
    // Content intent, null = none
    public PendingIntent g;

    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    private boolean hasProgress;
    private int progressMax;
    private int progress;
    private boolean indeterminate;

    public f_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        N.when = System.currentTimeMillis();
        N.audioStreamType = Notification.STREAM_DEFAULT;
    }

    // Sets or clears a Notification flag
    public f_2 d(int flag, boolean on) {
        if (on) {
            N.flags |= flag;
        } else {
            N.flags &= ~flag;
        }
        return this;
    }

    // Title
    public f_2 c(CharSequence title) {
        this.title = title;
        return this;
    }

    // Text
    public f_2 b(CharSequence text) {
        this.text = text;
        return this;
    }

    // Progress bar
    public f_2 f(int max, int progress, boolean indeterminate) {
        hasProgress = true;
        progressMax = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
        return this;
    }

    // Builds the notification from what is kept
    public Notification a() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        if (N.icon != 0) {
            builder.setSmallIcon(N.icon);
        }
        builder.setWhen(N.when);
        builder.setContentTitle(title);
        builder.setContentText(text);
        if (hasProgress) {
            builder.setProgress(progressMax, progress, indeterminate);
        }
        if (E != null) {
            builder.setContent(E);
        }
        builder.setPriority(l);
        builder.setVisibility(C);
        builder.setContentIntent(g);
        Notification notification = builder.build();
        notification.flags |= N.flags;
        notification.sound = N.sound;
        notification.vibrate = N.vibrate;
        notification.audioStreamType = N.audioStreamType;
        if (N.audioAttributes != null) {
            notification.audioAttributes = N.audioAttributes;
        }
        return notification;
    }
}
