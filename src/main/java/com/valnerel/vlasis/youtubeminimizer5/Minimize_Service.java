/*
 * Runs a foreground service that keeps a web video playing while its activity is minimized. It
 * holds a floating overlay window, a playback notification whose buttons send broadcasts, and a
 * media session. Each button's broadcast reaches a receiver here, and most of these act by loading
 * a javascript: URL into the activity's static webView. JsBridge carries page state, position and
 * playlist entries back into static fields. Screen-off and unlock receivers take and release wake
 * and Wi-Fi locks, and download requests are stored in static fields and run on single-thread
 * executors that report progress through a notification. Static code reaches the service through
 * the weak instance reference, so onCreate must have run and the service must still be alive.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import androidx.core.content.ContextCompat;

import app.minimizer.service.tasks.BackgroundDownloadTask;
import app.minimizer.service.tasks.FifthStartupTask;
import app.minimizer.service.tasks.FileDownloadTask;
import app.minimizer.service.tasks.FirstStartupTask;
import app.minimizer.service.tasks.FourthStartupTask;
import app.minimizer.service.tasks.MediaSessionCallback;
import app.minimizer.service.tasks.SecondStartupTask;
import app.minimizer.service.tasks.SeventhStartupTask;
import app.minimizer.service.tasks.SixthStartupTask;
import app.minimizer.service.tasks.ThirdStartupTask;
import app.minimizer.service.tasks.ThumbnailTarget;

import c.a.a.b_2;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtist2Box;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.boxes.apple.Utf8AppleDataBox;
import com.googlecode.mp4parser.util.Path;

import d.g.b.u;
import d.g.b.x;
import d.g.b.y;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public class Minimize_Service extends Service{

    /** Variables **/
    private static final String CHANNEL_FOREGROUND_ID = "ytm_default";
    /**
     * Channel for the download progress notifications, kept apart from the playback channel so the
     * two can be set up differently.
     */
    private static final String DownloadChannelId = "ytm_video_download";
    /**
     * Notification id of the playback notification passed to startForeground. It differs from
     * DOWNLOAD_ID, so posting a download notification never replaces the playback one.
     */
    private static final int FOREGROUND_ID = 8423;
    /**
     * Notification id used by both startAudioDownload and startVideoDownload. A second download
     * therefore reuses and overwrites the same notification slot.
     */
    private static final int DOWNLOAD_ID= 1326;

    /**
     * Built by bindRemoteViewClicks. onCreate copies it into the notification, so it must exist
     * before the notification is built.
     */
    public RemoteViews remoteViews;
    public NotificationManager notificationManager;
    public b.i.a.f_2 notificationBuilder;

    /**
     * One binder instance is returned to every client that binds. Through getService it hands back
     * the live service object.
     */
    public final IBinder binder = new LocalBinder();

    public MediaSession mediaSession;

    /**
     * Holds the Future of the most recent download submitted by startAudioDownload or
     * startVideoDownload. Each new submission overwrites it.
     */
    public static Future downloadTask;
    // Kept by the download tasks: a download is running / the user cancelled it
    public static boolean isDownloadRunning = false, isDownloadCancelled = false;

    /**
     * A weak reference, so the static helpers and receivers do not keep the service alive. Its
     * get() returns null once the service object has been collected, and code here calls get()
     * without checking for that.
     */
    public static WeakReference<Minimize_Service> instance;

    /**
     * Set to true by ScreenOffReceiver only when the keyguard is locked, and set back to false by
     * UserPresentReceiver. PlayPauseReceiver reads it to decide whether to bring the activity up
     * first.
     */
    public static boolean screenLocked = false;
    public BroadcastReceiver restoreReceiver;
    public PendingIntent restoreIntent;
    public BroadcastReceiver playPauseReceiver;
    public PendingIntent playPauseIntent;
    public BroadcastReceiver ghostReceiver;
    public PendingIntent ghostIntent;
    public BroadcastReceiver restartReceiver;
    public PendingIntent restartIntent;
    public BroadcastReceiver skipReceiver;
    public PendingIntent skipIntent;
    public BroadcastReceiver backReceiver;
    public PendingIntent backIntent;
    public BroadcastReceiver forwardReceiver;
    public PendingIntent forwardIntent;
    public BroadcastReceiver rewindReceiver;
    public PendingIntent rewindIntent;
    public BroadcastReceiver terminateReceiver;
    public PendingIntent terminateIntent;

    public CountDownTimer sleepTimer;
    public BroadcastReceiver sleeperReceiver;
    public BroadcastReceiver screenOffReceiver;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    public BroadcastReceiver userPresentReceiver;
    public BroadcastReceiver downloadReceiver, showDownloadsReceiver;

    /**
     * Last position string reported by JsBridge.getPosition. ForwardReceiver and RewindReceiver
     * parse it with Float.parseFloat, so a value that is not numeric makes them throw
     * NumberFormatException.
     */
    public static String playbackPosition = "0";

    public WindowManager windowManager;
    public RelativeLayout overlayView;
    public PendingIntent showDownloadsIntent;

    /** Pattern for "artist - title" style video titles **/
    public static final Pattern titlePattern = Pattern.compile(
            "(.+?)(\\s*?)-(\\s*?)" +
                    "(\"|)(\\S(.+?))\\s*?" +
                    "([&*+,-/:;<=>@_|]+?\\s*?|)" +
                    "(\\z|\"|\\(|\\[|lyric|official)",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /** Details of the current download **/
    public static String videoTitle, videoFilename, videoUrl;
    /**
     * These static fields are filled by DownloadReceiver before it starts a download. videoTitle
     * feeds the notification text, and the two filenames feed the media store values.
     */
    public static String audioFilename, audioUrl;
    public static String pendingTitle, pendingUrl;
    public static boolean
            hasSeparateAudio = false, downloadClosed = false;

    public static boolean
            restoreRequested = false,
            downloadRequested = false;

    /**
     * Offsets and size used for the overlay window. With gravity END|BOTTOM, x and y count from
     * the bottom-right corner. Width and height start at 0, so the overlay created in onCreate is
     * zero-sized unless these are changed beforehand.
     */
    public static int overlayX = 1;
    public static int overlayY = 1;
    public static int overlayWidth = 0;
    public static int overlayHeight = 0;
    public WindowManager.LayoutParams overlayParams;

    public static String lastMediaUrl = null;

    /** Stuff required for repeat and autoplay feature **/
    public static boolean repeatOne = false;
    public static boolean playlistLoop = false;
    public static boolean shufflePlaylist = false;
    /**
     * Filled by JsBridge.PlaylistGatherer, one URL per call, with duplicates kept. Nothing in this
     * file clears the list.
     */
    public static final ArrayList<String> playlistUrls = new ArrayList<>();

    /** Set once the overlay has been made see-through **/
    public static boolean overlayHidden = false;

    /** Guards against handling the end of playback more than once **/
    public static boolean endHandled = false;

    public String lastCommand = "";

    /** Set in onDestroy: the start-up tasks stop re-posting themselves **/
    public boolean destroyed = false;

    /** Return Service instance **/

    public class LocalBinder extends Binder {
        /**
         * Returns the outer service instance itself, not a copy, so a bound client works on the
         * same fields the receivers use.
         */
        public Minimize_Service getService() { return Minimize_Service.this; }
    }

    /**
     * Every bind gets the same binder. The service's lifetime is shared between this binding and
     * the startForeground call made in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {

        // Return instance of local binder here so that system is able to return reference to service to bound activity
        k.a.a_2.d("BoundService").f("in onBind");
        return binder;
    }

    /**
     * The order of steps matters here. The receivers and their PendingIntents are created before
     * bindRemoteViewClicks, that method runs before the notification takes remoteViews, and the
     * notification is started in the foreground before the overlay is added.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Variable by which we are going to call floating view at any given time
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);

        // Published early so that the start-up tasks and receivers below, which may call
        // instance.get(), find the service.
        instance = new WeakReference<>(this);

        // Counts service creations: each onCreate reads the stored count, adds one and writes it
        // back. For example, a stored 4 becomes 5.
        SharedPreferences ad_counter_prefs = this.getSharedPreferences("ad_counter_preferences", MODE_PRIVATE);
        int adCount = ad_counter_prefs.getInt("ad_counter", 0);
        adCount++;
        ad_counter_prefs.edit().putInt("ad_counter", adCount).apply();

        // These preference writes use apply(), so they reach disk asynchronously. Readers in the
        // same process still see the new values at once.
        SharedPreferences frunAd_prefs = this.getSharedPreferences("frunAd_Prefs", MODE_PRIVATE);
        frunAd_prefs.edit().putBoolean("frunAd_Bool", true).apply();

        SharedPreferences action_prefs = this.getSharedPreferences("action_Shared_Preferences", MODE_PRIVATE);
        action_prefs.edit().putString("action_String", "minimize").apply();

        SharedPreferences adPlaying_prefs = this.getSharedPreferences("adPlaying_Shared_Preferences", MODE_PRIVATE);
        adPlaying_prefs.edit().putBoolean("adPlaying", false).apply();

        // Delayed start-up tasks, each one is handed the handler it runs on
        Handler handler_0 = new Handler();
        // Each task gets its own Handler. Because onCreate runs on the main thread, every Handler
        // is bound to the main looper. The delays are 100, 500, 1000, 1000, 500, 800 and 1000 ms,
        // so tasks with equal delays run in posting order.
        handler_0.postDelayed(new FirstStartupTask(this, handler_0), 100);

        Handler handler_1 = new Handler();
        handler_1.postDelayed(new SecondStartupTask(this, handler_1), 500);

        Handler handler_2 = new Handler();
        handler_2.postDelayed(new ThirdStartupTask(this, handler_2), 1000);

        Handler handler_3 = new Handler();
        handler_3.postDelayed(new FourthStartupTask(this, handler_3), 1000);

        Handler handler_4 = new Handler();
        handler_4.postDelayed(new FifthStartupTask(this, handler_4), 500);

        Handler handler_5 = new Handler();
        handler_5.postDelayed(new SixthStartupTask(this, handler_5), 800);

        Handler handler_6 = new Handler();
        handler_6.postDelayed(new SeventhStartupTask(this, handler_6), 1000);

        // Create our overlay view
        overlayView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.minimize_overlay, null, false);

        // Assign receivers and pending intents for remote view buttons
        restoreReceiver = new RestoreReceiver();
        // Each button action has its own receiver registered for a custom action string. The
        // matching PendingIntent below broadcasts that same string.
        IntentFilter restoreFilter = new IntentFilter("Wakeup_To_Restore_Notification");
        registerReceiver(restoreReceiver, restoreFilter);

        Intent intentPendRestore = new Intent("Wakeup_To_Restore_Notification");
        // All of these broadcast PendingIntents use request code 0. They stay distinct only
        // because their actions differ, and PendingIntent matching compares the action.
        restoreIntent = PendingIntent.getBroadcast(this, 0, intentPendRestore, 0);

        playPauseReceiver = new PlayPauseReceiver();
        IntentFilter playPauseFilter = new IntentFilter("Play_Pause_Video_Notification");
        registerReceiver(playPauseReceiver, playPauseFilter);

        Intent playPauseBroadcastIntent = new Intent("Play_Pause_Video_Notification");
        playPauseIntent = PendingIntent.getBroadcast(this, 0, playPauseBroadcastIntent, 0);

        ghostReceiver = new GhostReceiver();
        IntentFilter ghostFilter = new IntentFilter("Ghost_In_Place_Notification");
        registerReceiver(ghostReceiver, ghostFilter);

        Intent ghostBroadcastIntent = new Intent("Ghost_In_Place_Notification");
        ghostIntent = PendingIntent.getBroadcast(this, 0, ghostBroadcastIntent, 0);

        restartReceiver = new RestartVideoReceiver();
        IntentFilter restartFilter = new IntentFilter("Restart_Video_Notification");
        registerReceiver(restartReceiver, restartFilter);

        Intent restartBroadcastIntent = new Intent("Restart_Video_Notification");
        restartIntent = PendingIntent.getBroadcast(this, 0, restartBroadcastIntent, 0);

        skipReceiver = new SkipVideoReceiver();
        IntentFilter skipFilter = new IntentFilter("Skip_Video_Notification");
        registerReceiver(skipReceiver, skipFilter);

        Intent skipBroadcastIntent = new Intent("Skip_Video_Notification");
        skipIntent = PendingIntent.getBroadcast(this, 0, skipBroadcastIntent, 0);

        backReceiver = new BackVideoReceiver();
        IntentFilter backFilter = new IntentFilter("Back_Video_Notification");
        registerReceiver(backReceiver, backFilter);

        Intent backBroadcastIntent = new Intent("Back_Video_Notification");
        backIntent = PendingIntent.getBroadcast(this, 0, backBroadcastIntent, 0);

        forwardReceiver = new ForwardReceiver();
        IntentFilter forwardFilter = new IntentFilter("Forward_Notification");
        registerReceiver(forwardReceiver, forwardFilter);

        Intent forwardBroadcastIntent = new Intent("Forward_Notification");
        forwardIntent = PendingIntent.getBroadcast(this, 0, forwardBroadcastIntent, 0);

        rewindReceiver = new RewindReceiver();
        IntentFilter rewindFilter = new IntentFilter("Rewind_Notification");
        registerReceiver(rewindReceiver, rewindFilter);

        Intent rewindBroadcastIntent = new Intent("Rewind_Notification");
        rewindIntent = PendingIntent.getBroadcast(this, 0, rewindBroadcastIntent, 0);

        terminateReceiver = new TerminateReceiver();
        IntentFilter terminateFilter = new IntentFilter("Terminate_Notification");
        registerReceiver(terminateReceiver, terminateFilter);

        Intent terminateBroadcastIntent = new Intent("Terminate_Notification");
        terminateIntent = PendingIntent.getBroadcast(this, 0, terminateBroadcastIntent, 0);

        // Must run after every PendingIntent above is assigned. Otherwise the click bindings in
        // the RemoteViews would be set with null intents.
        bindRemoteViewClicks();

        /** Create Foreground notification **/
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Add notification channel for API >= 26, Used by notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Recreating a channel with an id that already exists does not reset its importance.
            // Only its name and description are updated, so the settings below apply fully only
            // the first time.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_FOREGROUND_ID,getString(R.string.playback_channel_name), importance);
            mChannel.setDescription(getString(R.string.file_download_notification_channel));
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setVibrationPattern(null);
            mChannel.setSound(null,null);

            notificationManager.createNotificationChannel(mChannel);

            // Both branches give notificationBuilder the same icon, flags and remoteViews. Only
            // the pre-Oreo branch also sets fields l and C and clears sound and vibration on N,
            // because before API 26 these live on the notification rather than on a channel.
            b.i.a.f_2 builder = new b.i.a.f_2(this, CHANNEL_FOREGROUND_ID);
            builder.N.icon = R.drawable.circle_icon_version_2;
            builder.d(Notification.FLAG_ONGOING_EVENT, true);
            builder.d(Notification.FLAG_ONLY_ALERT_ONCE, true);
            builder.E = remoteViews; // Bind remoteViews with buttons here
            notificationBuilder = builder;
        } else {
            b.i.a.f_2 builder = new b.i.a.f_2(this, CHANNEL_FOREGROUND_ID);
            builder.N.icon = R.drawable.circle_icon_version_2;
            builder.d(Notification.FLAG_ONGOING_EVENT, true);
            builder.d(Notification.FLAG_ONLY_ALERT_ONCE, true);
            builder.E = remoteViews; // Bind remoteViews with buttons here
            // Set pre Android Oreo stuff: priority, visibility, no sound and no vibration
            builder.l = Notification.PRIORITY_MAX;
            builder.C = Notification.VISIBILITY_PUBLIC;
            Notification notification = builder.N;
            notification.sound = null;
            notification.audioStreamType = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
            }
            builder.N.vibrate = null;
            notificationBuilder = builder;
        }
        // Launch our notification in order to be visible
        startForeground(FOREGROUND_ID, notificationBuilder.a());

/////////////////////////////////////////////
////////// Dimming mode stuff
/////////////////////////////////////////////
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);

        userPresentReceiver = new UserPresentReceiver();
        IntentFilter uPfilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(userPresentReceiver, uPfilter);

        /** Add broadcast receivers **/
        sleeperReceiver = new SleepTimerReceiver();
        IntentFilter sleeperTimerFilter = new IntentFilter("ytm.sleeper.timer");
        registerReceiver(sleeperReceiver, sleeperTimerFilter);
        downloadReceiver = new DownloadReceiver();
        IntentFilter downloadFilter = new IntentFilter("video_download_process");
        // Only this app's download dialog may ask for a download
        ContextCompat.registerReceiver(this, downloadReceiver, downloadFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        showDownloadsReceiver = new ShowDownloadsReceiver();
        IntentFilter showDownloadsFilter = new IntentFilter("Show_Downloads_From_Notification");
        registerReceiver(showDownloadsReceiver, showDownloadsFilter);

        Intent showDownloadsBroadcastIntent = new Intent("Show_Downloads_From_Notification");
        showDownloadsIntent = PendingIntent.getBroadcast(this, 0, showDownloadsBroadcastIntent, 0);

        /** Create MediaSession and setup for the media buttons of a lock screen**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The session takes media buttons and transport controls, for example from the lock
            // screen, and forwards them to MediaSessionCallback.
            mediaSession = new MediaSession(this, "MyMediaSession");
            mediaSession.setCallback(new MediaSessionCallback(this));
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setActive(true);

            // Starts in STOPPED state with an unknown position. The action mask lists which
            // controls the system may offer, and the state itself is not changed anywhere in this
            // file.
            PlaybackState state = new PlaybackState.Builder()
                    .setActions(
                            PlaybackState.ACTION_STOP |
                                    PlaybackState.ACTION_PAUSE |
                                    PlaybackState.ACTION_PLAY |
                                    PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                                    PlaybackState.ACTION_SKIP_TO_NEXT |
                                    PlaybackState.ACTION_PLAY_PAUSE)
                    .setState(PlaybackState.STATE_STOPPED, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 0)
                    .build();
            // Send state above
            mediaSession.setPlaybackState(state);
        }
        /** Creating overlay **/
        if (overlayParams == null) {
            // API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
            // older releases use TYPE_PHONE. The NOT_TOUCHABLE and NOT_FOCUSABLE flags let touches
            // and key input pass through to whatever lies below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayParams = new WindowManager.LayoutParams(
                        overlayWidth,
                        overlayHeight,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }
            else {overlayParams = new WindowManager.LayoutParams(
                    overlayWidth,
                    overlayHeight,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            }
            // END|BOTTOM anchors the window to the bottom-right, so overlayX and overlayY act as
            // distances from that corner. Adding the view needs the draw-over-other-apps
            // permission; without it, addView fails.
            overlayParams.gravity = Gravity.END | Gravity.BOTTOM;
        }

        // Launch our overlay view
        windowManager.addView(overlayView, overlayParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate the service by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Every receiver is unregistered in its own try block, so a failure for one does not skip
        // the rest.
        super.onDestroy();
        k.a.a_2.d("BoundService").f("in onDestroy");
        // Set first, so that start-up tasks still queued on their handlers see the flag and stop.
        destroyed = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.release();
            }
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered or was already removed. That exception is ignored here.
        try {
            unregisterReceiver(restoreReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        try {
            unregisterReceiver(playPauseReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }
        try {
            unregisterReceiver(ghostReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        try {
            unregisterReceiver(restartReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        try {
            unregisterReceiver(skipReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        try {
            unregisterReceiver(backReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        try {
            unregisterReceiver(forwardReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        try {
            unregisterReceiver(rewindReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        try {
            unregisterReceiver(terminateReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }

        /** Unregistering broadcast receivers **/
        try {
            unregisterReceiver(sleeperReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }
        try {
            unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }
        try {
            unregisterReceiver(userPresentReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }
        try {
            unregisterReceiver(downloadReceiver);
            unregisterReceiver(showDownloadsReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered, do nothing
        }
        // Removes the playback notification by its id. The download notification, id 1326, is left
        // in place.
        if (notificationManager != null) {
            notificationManager.cancel(FOREGROUND_ID);
        }
        // Locks are released only when held, because releasing a wake lock that is not held
        // throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        // Throws IllegalArgumentException when the overlay is not attached, for example when
        // addView failed in onCreate.
        try {
            windowManager.removeView(overlayView);
        } catch (IllegalArgumentException e) {
            // overlay not attached, do nothing
        }
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
        k.a.a_2.d("BoundService").f("in onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        k.a.a_2.d("BoundService").f("in onUnbind");
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again later.
        return true;
    }

    /** sets all our pendingIntents to remoteViews **/
    public final void bindRemoteViewClicks() {


        // A new RemoteViews on each call. Every button in the custom layout gets the PendingIntent
        // that broadcasts the matching action, which is picked up by the receiver registered in
        // onCreate.
        remoteViews = new RemoteViews(getPackageName(), R.layout.custom_push);

        // For our app so it will pop up
        remoteViews.setOnClickPendingIntent(R.id.titleView, restoreIntent);

        remoteViews.setOnClickPendingIntent(R.id.toggle_playback, playPauseIntent);

        remoteViews.setOnClickPendingIntent(R.id.timer_button, ghostIntent);

        remoteViews.setOnClickPendingIntent(R.id.terminateID, terminateIntent);

        remoteViews.setOnClickPendingIntent(R.id.logTxt, restartIntent);

        remoteViews.setOnClickPendingIntent(R.id.skip, skipIntent);

        remoteViews.setOnClickPendingIntent(R.id.resetID, backIntent);

        remoteViews.setOnClickPendingIntent(R.id.outputMode, forwardIntent);

        remoteViews.setOnClickPendingIntent(R.id.tempID, rewindIntent);
    }

    /** Our broadcast receivers **/

    public static class RestoreReceiver extends BroadcastReceiver {
        /**
         * Static receiver, so it reaches the service only through instance. It acts only while
         * Minimize_Activity.isMinimized is true; otherwise it only closes the system dialogs.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Minimize_Activity.isMinimized) {
                Vibrator v = (Vibrator) Minimize_Service.instance.get()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(10);
                // Closing the system dialogs collapses the notification shade, so the restored
                // activity is not hidden behind it.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                Intent restore = new Intent(context.getApplicationContext(), Minimize_Activity.class);
                // NEW_TASK is required when starting an activity from a non-activity context.
                // REORDER_TO_FRONT brings an existing instance forward rather than stacking a new
                // one.
                restore.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(restore);
            }
            else {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }

    /**
     * Inner class, so it can read the service's preferences. All three branches load the same
     * toggle script. The first two also broadcast the restore action first, when the screen is
     * locked and either dimming mode is on without music mode, or the "allow" preference is false.
     */
    public class PlayPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(10);
            // While the screen is locked, bring the activity back before toggling playback
            if (screenLocked && getSharedPreferences("shouldIEnableDimmingMode",
                    MODE_PRIVATE).getBoolean("isItGoodtoEnableDimmingMode",false)
            && !(getSharedPreferences("shouldEnableMusicMode",
                    MODE_PRIVATE).getBoolean("enableMusicMode",false))) {
                /* restore to activity view */
                Intent restore = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(restore);

                // Toggles the first video element on the page: play() when it is paused, pause()
                // otherwise. WebView runs a javascript: URL inside the current page and does not
                // navigate.
                String ghostPlay =
                        "javascript:" +
                                "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                                "if(_ytrp_html5_video.paused){" +
                                "_ytrp_html5_video.play();" +
                                "}else{" +
                                "_ytrp_html5_video.pause();}";
                Minimize_Activity.webView.loadUrl(ghostPlay);
            } else if (screenLocked &&
                    !getSharedPreferences("allow_shared_prefs", MODE_PRIVATE).getBoolean("allow",false)) {
                /* restore to activity view */
                Intent restore = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(restore);

                String ghostPlay =
                        "javascript:" +
                                "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                                "if(_ytrp_html5_video.paused){" +
                                "_ytrp_html5_video.play();" +
                                "}else{" +
                                "_ytrp_html5_video.pause();}";
                Minimize_Activity.webView.loadUrl(ghostPlay);
            } else {
                String ghostPlay =
                        "javascript:" +
                                "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                                "if(_ytrp_html5_video.paused){" +
                                "_ytrp_html5_video.play();" +
                                "}else{" +
                                "_ytrp_html5_video.pause();}";
                Minimize_Activity.webView.loadUrl(ghostPlay);
            }
        }
    }

    /**
     * Acts only when music mode is off and the activity is minimized. It makes the web view fully
     * transparent and fades the overlay and its tagged child to the saved opacity. The system
     * dialogs are closed in every case.
     */
    public class GhostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE)
                    .getBoolean("enableMusicMode",false))
            && Minimize_Activity.isMinimized) {

                // The view is looked up by tag inside the overlay, so it is null if the layout has
                // no view with that tag. The catch below covers that case.
                View title = Minimize_Service.this.overlayView.findViewWithTag("video_view");

                Vibrator v = (Vibrator) Minimize_Service.instance.get()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(10);

                // Resets the flags to the same not-touchable, not-focusable set used in onCreate.
                // This undoes any flag changes made elsewhere before the layout is updated.
                overlayParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                try {
                    Minimize_Activity.webView.setAlpha(0.0f);
                } catch (NullPointerException e) {
                    // Do Nothing here
                }

                try {
                    // Opacity comes from preference PREFS_OPACITY/opacitySettingInt and defaults
                    // to 0.5 when unset. The same value is applied to the tagged view and to the
                    // overlay.
                    title.setAlpha(getSharedPreferences("PREFS_OPACITY",
                            MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));
                } catch (NullPointerException e) {
                    // Do Nothing here
                }

                try {
                    overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY",
                            MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));
                } catch (NullPointerException e) {
                    // Do Nothing here
                }

                // Changes to overlayParams take effect only through updateViewLayout, so this must
                // follow the flag assignment above.
                windowManager.updateViewLayout(overlayView, overlayParams);

                overlayHidden = true;
            }
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public static class RestartVideoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Vibrator v = (Vibrator) Minimize_Service.instance.get()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(10);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            /** Restart Current Video **/
            String restartCurrentVideo = "javascript:" +
                    "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                    "_ytrp_html5_video.currentTime = 0;";
            // Setting currentTime to 0 seeks the first video element back to the start without
            // changing whether it is playing.
            Minimize_Activity.webView.loadUrl(restartCurrentVideo);
        }
    }

    /**
     * Acts only when the web view shows a watch URL, one containing "://youtu.be/" or
     * "youtube.com/watch?v=". Other pages are left alone apart from closing the system dialogs.
     */
    public static class SkipVideoReceiver extends BroadcastReceiver {

        public SkipVideoReceiver() {
            // Do Nothing here
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            /* If no video opened, do nothing */
            if (Minimize_Activity.webView != null
                    && Minimize_Activity.webView.getUrl() != null
                    && (Minimize_Activity.webView.getUrl().contains("://youtu.be/")
                    || Minimize_Activity.webView.getUrl().contains("youtube.com/watch?v="))) {
                Vibrator v = (Vibrator) Minimize_Service.instance.get()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(10);

                // Video opened from a playlist
                if (Minimize_Activity.webView.getUrl().contains("&list=")) {
                    // Shuffle is checked before loop, so shuffle wins when both flags are set.
                    if (shufflePlaylist) {
                        // Picks a random item of the page's playlist list: floor(Math.random() *
                        // length) gives 0 to length-1. For example, length 5 and a random value of
                        // 0.73 give index 3, whose link is then opened.
                        String nextVideo =
                                "javascript:" +
                                        "var _ytrp_video = window.getPlayer();" +
                                        "_ytrp_video.cancelPlayback();" +
                                        "var playlistItems = document.getElementsByTagName(\"lazy-list\")[0].getElementsByClassName('item');" +
                                        "window.location.href = playlistItems[Math.floor(Math.random() * (playlistItems.length - 0)) + 0].getElementsByTagName(\"a\")[0].href;";
                        Minimize_Activity.webView.loadUrl(nextVideo);
                    } else if (playlistLoop) {
                        // Takes the third "&" part of the URL as the index. For example,
                        // "...watch?v=abc&list=PL1&index=5" gives "5", which JavaScript's loose ==
                        // matches against a count of 5. At the last item it opens the first;
                        // otherwise it clicks the Next video button.
                        String nextVideo =
                                "javascript:" +
                                        "var playlistItems = document.getElementsByTagName(\"lazy-list\")[0].getElementsByClassName('item');" +
                                        "var url = window.location.href;" +
                                        "if (window.location.href.split(\"&\")[2].split(\"=\")[1] == playlistItems.length) {" +
                                        "window.location.href = playlistItems[0].getElementsByTagName(\"a\")[0].href;" +
                                        "} else {" +
                                        "document.querySelector('[aria-label=\"Next video\"]').click();" +
                                        "}";
                        Minimize_Activity.webView.loadUrl(nextVideo);
                    } else {
                        String nextVideo = "javascript:" +
                                "document.querySelector('[aria-label=\"Next video\"]').click();";
                        Minimize_Activity.webView.loadUrl(nextVideo);
                    }
                } else {
                    // Outside a playlist, the page player's nextVideo() is called.
                    String skipVideo = "javascript:" +
                            "var _ytrp_video = window.getPlayer();" +
                            "_ytrp_video.nextVideo();";
                    Minimize_Activity.webView.loadUrl(skipVideo);
                }
            }
        }
    }

    public static class BackVideoReceiver extends BroadcastReceiver {

        public BackVideoReceiver() {
            // Do Nothing here
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            /* If no video opened, do nothing */
            if (Minimize_Activity.webView != null
                    && Minimize_Activity.webView.getUrl() != null
                    && (Minimize_Activity.webView.getUrl().contains("://youtu.be/")
                    || Minimize_Activity.webView.getUrl().contains("youtube.com/watch?v="))) {
                Vibrator v = (Vibrator) Minimize_Service.instance.get()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(10);

                // Calls previousVideo() on the page player object. Unlike skipping, this does not
                // branch on playlist, shuffle or loop.
                String backVideo = "javascript:" +
                        "var _ytrp_video = window.getPlayer();" +
                        "_ytrp_video.previousVideo();";
                Minimize_Activity.webView.loadUrl(backVideo);
            }
        }
    }

    public static class ForwardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Vibrator v = (Vibrator) Minimize_Service.instance.get()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(10);

            /** Forward video by 10 seconds **/
            float forwardFloat = playbackPosition != null ?
                    Float.parseFloat(playbackPosition) : 0;
            // Adds ten seconds to the last reported position. For example, "42.5" becomes "52.5",
            // and a null position starts from 0 and gives "10.0". The result is written straight
            // into the script.
            String forwardVideo = Float.toString(forwardFloat + 10);
            String forward = "javascript:" +
                    "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                    "_ytrp_html5_video.currentTime = " + forwardVideo + ";";
            Minimize_Activity.webView.loadUrl(forward);
        }
    }

    public static class RewindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Vibrator v = (Vibrator) Minimize_Service.instance.get()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(10);

            /** Rewind video by 10 seconds **/
            float rewindFloat = playbackPosition != null ?
                    Float.parseFloat(playbackPosition) : 0;
            // Subtracts ten seconds from the last reported position. For example, "42.5" becomes
            // "32.5". The value is not clamped here, so a position below 10 gives a negative
            // number.
            String rewindVideo = Float.toString(rewindFloat - 10);
            String rewind = "javascript:" +
                    "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                    "_ytrp_html5_video.currentTime = " + rewindVideo + ";";
            Minimize_Activity.webView.loadUrl(rewind);
        }
    }

    /**
     * Inner class, so it can reach the service's wake and Wi-Fi locks.
     */
    public class TerminateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(10);

            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            // While minimized, the whole process is stopped. Otherwise the visible activity is
            // asked to show its stop dialog instead.
            if (Minimize_Activity.isMinimized) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Cancels notification id 1324, which is DOWNLOAD_ID minus 2. This is neither the
                // playback id 8423 nor the download id 1326.
                notificationManager.cancel(DOWNLOAD_ID - 2);
                // Save last page loaded and prevent it from restarting fully
                if (getSharedPreferences("reset_homescreen_prefs", MODE_PRIVATE)
                        .getBoolean("reset_homescreen",false)) {
                    // The reset flag works once: when it is set, the saved page is cleared and the
                    // flag is written back to false. commit() writes synchronously, so both values
                    // reach disk before System.exit below ends the process.
                    getSharedPreferences("thisIsTheLastPage",
                            MODE_PRIVATE).edit().clear().commit();
                    getSharedPreferences("reset_homescreen_prefs",
                            MODE_PRIVATE).edit().putBoolean("reset_homescreen",false).commit();
                } else {
                    if (Minimize_Activity.webView != null
                            && Minimize_Activity.webView.getUrl() != null
                            && Minimize_Activity.webView.getUrl().startsWith("https://m.youtube.com/")) {
                        getSharedPreferences("thisIsTheLastPage",
                                MODE_PRIVATE).edit().putString("loadTheLastPage",
                                Minimize_Activity.webView.getUrl()).commit();
                    }
                }
                // Release wake lock
                try {
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (NullPointerException e) {
                    // Do nothing here
                }
                // Release WifiLock
                try {
                    if (wifiLock != null && wifiLock.isHeld()) {
                        wifiLock.release();
                    }
                } catch (NullPointerException e) {
                    // Do nothing here
                }
                // stopForeground(true) also removes the playback notification. The process then
                // ends through System.exit(0).
                stopForeground(true);
                stopSelf();
                System.exit(0);
            } else {
                Minimize_Activity.activityRef.get().showStopServiceDialog();
            }
        }
    }

    public class ShowDownloadsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While minimized, restore the activity first; otherwise show the dialog directly
            if (Minimize_Activity.isMinimized) {
                // The flag is set before the broadcast, so it is already true when the restore
                // broadcast is delivered.
                restoreRequested = true;
                Intent restore = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(restore);
            } else {
                Minimize_Activity.showDialog();
            }
        }
    }

    /**
     * Starts a countdown from the "timer" extra in minutes. Each second it broadcasts the
     * remaining time, and when it ends it saves the page, releases the locks and kills the
     * process.
     */
    public class SleepTimerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the extra as an int of minutes. When the intent has no extras, getExtras()
            // returns null and this line throws.
            int timerMinutes = intent.getExtras().getInt("timer");
            int milliInMinute = 1000 * 60;
            // The product is an int. For example, 15 minutes gives 900000 ms, and it stays exact
            // only up to 35791 minutes.
            int finalTimer = timerMinutes * milliInMinute;
            // A new choice replaces the running timer
            if (sleepTimer != null) {
                sleepTimer.cancel();
            }
            // Ticks every 1000 ms. onFinish runs once the full time has elapsed, unless a newer
            // broadcast cancels this timer first.
            sleepTimer = new CountDownTimer(finalTimer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Intent tickIntent = new Intent("ytm.sleeper.timer.tick");
                    // Uses HH:mm:ss from one hour up and mm:ss below that. For example, 899000 ms
                    // gives "14:59 | X". HH wraps after 24 hours.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            millisUntilFinished >= 3600000 ? "HH:mm:ss" : "mm:ss");
                    // The time left is a duration, not a clock time: no zone offset
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The remaining time is broadcast on "ytm.sleeper.timer.tick" under the "time"
                    // extra.
                    tickIntent.putExtra("time",
                            formatter.format(new Date(millisUntilFinished)) + " | X");
                    sendBroadcast(tickIntent);
                }

                @Override
                public void onFinish() {
                    // Save last page loaded and prevent it from restarting fully
                    if (getSharedPreferences("reset_homescreen_prefs",
                            MODE_PRIVATE).getBoolean("reset_homescreen",false)) {
                        // Same one-shot reset or save-last-page step as in TerminateReceiver.
                        // commit() is used because the process is killed right after.
                        getSharedPreferences("thisIsTheLastPage",
                                MODE_PRIVATE).edit().clear().commit();
                        getSharedPreferences("reset_homescreen_prefs",
                                MODE_PRIVATE).edit().putBoolean("reset_homescreen",false).commit();
                    } else {
                        if (Minimize_Activity.webView != null
                                && Minimize_Activity.webView.getUrl() != null
                                && Minimize_Activity.webView.getUrl().startsWith("https://m.youtube.com/")) {
                            getSharedPreferences("thisIsTheLastPage",
                                    MODE_PRIVATE).edit().putString("loadTheLastPage",
                                    Minimize_Activity.webView.getUrl()).commit();
                        }
                    }
                    // Release wake lock
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Release WifiLock
                    if (wifiLock != null && wifiLock.isHeld()) {
                        wifiLock.release();
                    }

                    // killProcess ends the process at once, so the System.exit call that follows
                    // is normally not reached.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            };
            sleepTimer.start();
        }
    }

    /** Takes wake and wifi locks when the screen turns off **/
    public class ScreenOffReceiver extends BroadcastReceiver {
        /**
         * Decides which locks to take when the screen turns off, in three cases. If "allow" is
         * false, or dimming is on without music mode, it takes a full wake lock that wakes the
         * screen and restores the activity. Otherwise it keeps only the CPU awake and restores the
         * activity only in full-screen dimming mode.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isItGoodtoEnableDimmingMode = getSharedPreferences("shouldIEnableDimmingMode", MODE_PRIVATE)
                    .getBoolean("isItGoodtoEnableDimmingMode", false);
            boolean shouldEnableMusicMode = getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE)
                    .getBoolean("enableMusicMode", false);
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                KeyguardManager keyguardManager = (KeyguardManager) context
                        .getSystemService(Context.KEYGUARD_SERVICE);
                // screenLocked is set only when the keyguard is locked. A screen that turns off
                // without locking leaves the flag unchanged.
                if (keyguardManager.isKeyguardLocked()) {
                    screenLocked = true;
                }
                // The screen went off again without an unlock: let go of the locks taken then
                if (wakeLock != null && wakeLock.isHeld()) {
                    // Each branch below replaces the wakeLock and wifiLock fields with new
                    // objects. The old ones are released first so they are not left held with no
                    // reference to them.
                    wakeLock.release();
                }
                if (wifiLock != null && wifiLock.isHeld()) {
                    wifiLock.release();
                }
                boolean shouldSkipFrmClickPrefs = getSharedPreferences("allow_shared_prefs", MODE_PRIVATE).getBoolean("allow",false);
                if (!shouldSkipFrmClickPrefs) {
                    PowerManager powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
                    // On API 23 (M), when Build.MANUFACTURER matches one exact maker string, a
                    // different tag is used. The same choice is repeated in all three branches.
                    String wakelockTag = "com.example.youtubeminimizer5::DimmingModeWakelock";
                    if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (android.os.Build.MANUFACTURER.equals("Huawei")) {
                            wakelockTag = "LocationManagerService";
                        }
                    }
                    // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen back on. The lock
                    // is taken without a timeout, so it stays held until a later screen-off,
                    // unlock, terminate, sleep timer or onDestroy releases it.
                    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            wakelockTag);
                    wakeLock.acquire();
                    WifiManager wManager = (WifiManager) Minimize_Service.this.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    // A high-performance Wi-Fi lock keeps the network active for streaming while
                    // the screen is off. It uses the same tag as the wake lock.
                    wifiLock = wManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, wakelockTag);
                    wifiLock.acquire();

                    // Brings the activity to the front through RestoreReceiver.
                    Intent restore = new Intent("Wakeup_To_Restore_Notification");
                    sendBroadcast(restore);
                } else if (isItGoodtoEnableDimmingMode && !shouldEnableMusicMode) {
                    PowerManager powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
                    String wakelockTag = "com.example.youtubeminimizer5::DimmingModeWakelock";
                    if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (android.os.Build.MANUFACTURER.equals("Huawei")) {
                            wakelockTag = "LocationManagerService";
                        }
                    }
                    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            wakelockTag);
                    wakeLock.acquire();
                    WifiManager wManager = (WifiManager) Minimize_Service.this.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    wifiLock = wManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, wakelockTag);
                    wifiLock.acquire();

                    Intent restore = new Intent("Wakeup_To_Restore_Notification");
                    sendBroadcast(restore);
                } else {
                    /** Keep only the CPU awake **/
                    PowerManager powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
                    String wakelockTag = "com.example.youtubeminimizer5::DimmingModeWakelock";
                    if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (android.os.Build.MANUFACTURER.equals("Huawei")) {
                            wakelockTag = "LocationManagerService";
                        }
                    }
                    // PARTIAL_WAKE_LOCK keeps only the CPU running; the screen may stay off.
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            wakelockTag);
                    wakeLock.acquire();
                    WifiManager wManager = (WifiManager) Minimize_Service.this.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    wifiLock = wManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, wakelockTag);
                    wifiLock.acquire();
                    // Dim full screen mode to external view
                    boolean fullscreenDimmingMode = getSharedPreferences("fullScreen_DimmingMode_Prefs",
                            MODE_PRIVATE).getBoolean("fullScreen_DimmingMode",false);
                    // In this branch the activity is restored only when preference
                    // fullScreen_DimmingMode is true.
                    if (fullscreenDimmingMode) {
                        Intent restore = new Intent("Wakeup_To_Restore_Notification");
                        sendBroadcast(restore);
                    }
                }
            }
        }
    }

    /**
     * Runs on ACTION_USER_PRESENT, after the user unlocks. It clears screenLocked, drops both
     * locks, resumes the video and may restore the activity.
     */
    public class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            screenLocked = false;
            /** Release the locks and resume playback when the user unlocks the device **/
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
            try {
                // Plays the first video unless the page-level variable was_it_paused is the string
                // 'true'. A null webView throws here and is caught below.
                String unlockAndPlay = "javascript:" +
                        "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                        "if(was_it_paused != 'true'){" +
                        "_ytrp_html5_video.play();" +
                        "}";
                Minimize_Activity.webView.loadUrl(unlockAndPlay);
            } catch (NullPointerException e) {
                // Do Nothing here
            }

            // Unlock restore
            SharedPreferences prefs = getSharedPreferences("unlock_restore", Context.MODE_PRIVATE);
            boolean isUnlockRestore = prefs.getBoolean("isUnlockRestore",false);
            // Restoring on unlock is opt-in: it happens only when preference
            // unlock_restore/isUnlockRestore is true.
            if (isUnlockRestore) {
                Intent showActivity = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(showActivity);
            }
        }
    }

    /** Javascript Listener class **/
    public static class JsBridge {
        /**
         * The context used by catchYTShare to send its broadcast.
         */
        public final Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Called by page script. WebView runs such methods on a background thread, which is why
         * the reaction is posted to the main looper, where WebView.loadUrl must be called.
         */
        @JavascriptInterface
        public void PlayerStateListener(String state) {
            // Only state "0" triggers the reaction. endHandled drops any repeats until the posted
            // runnable resets it a second later.
            if ("0".equals(state) && !endHandled) {
                endHandled = true;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The order sets the priority: repeat one, then shuffle, then playlist
                        // loop, then autoplay.
                        if (repeatOne) {
                            String forward = "javascript:" +
                                    "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                                    "_ytrp_html5_video.currentTime = 0;";
                            Minimize_Activity.webView.loadUrl(forward);
                        } else if (shufflePlaylist) {
                            // Same random pick as in SkipVideoReceiver: floor(random * length)
                            // chooses one item, from 0 to length-1.
                            String nextVideo = "javascript:" +
                                    "var _ytrp_video = window.getPlayer();" +
                                    "_ytrp_video.cancelPlayback();" +
                                    "var playlistItems = document.getElementsByTagName(\"lazy-list\")[0].getElementsByClassName('item');" +
                                    "window.location.href = playlistItems[Math.floor(Math.random() * (playlistItems.length - 0)) + 0].getElementsByTagName(\"a\")[0].href;";
                            Minimize_Activity.webView.loadUrl(nextVideo);
                        } else if (playlistLoop) {
                            // At the last playlist item, this opens the first item. At any other
                            // index it does nothing, unlike the skip button, which clicks Next
                            // video.
                            String nextVideo = "javascript:" +
                                    "var playlistItems = document.getElementsByTagName(\"lazy-list\")[0].getElementsByClassName('item');" +
                                    "var url = window.location.href;" +
                                    "if (window.location.href.split(\"&\")[2].split(\"=\")[1] == playlistItems.length) {" +
                                    "window.location.href = playlistItems[0].getElementsByTagName(\"a\")[0].href;" +
                                    "}";
                            Minimize_Activity.webView.loadUrl(nextVideo);
                        } else {
                            // Advances only when the page's Autoplay button has aria-pressed set
                            // to 'true'.
                            String nextVideo = "javascript:" +
                                    "var element = document.querySelector('[aria-label=\"Autoplay\"]');" +
                                    "if (element.getAttribute('aria-pressed') == 'true') {;" +
                                    "var _ytrp_video = window.getPlayer();" +
                                    "_ytrp_video.nextVideo();" +
                                    "}";
                            Minimize_Activity.webView.loadUrl(nextVideo);
                        }
                        // Reset only after the script has been loaded, so a second "0" that
                        // arrives during the delay is ignored.
                        endHandled = false;
                    }
                }, 1000);
            }
        }

        /**
         * Appends each reported URL to playlistUrls.
         */
        @JavascriptInterface
        public void PlaylistGatherer(String playlistUrl) {
            playlistUrls.add(playlistUrl);
        }

        /**
         * Forwards the URL in a "share_URL_Intent" broadcast, under the video_URL extra, only when
         * shareVM is exactly "1".
         */
        @JavascriptInterface
        public void catchYTShare(String shareVM, String url) {
            if (shareVM.equals("1")) {
                Intent intent = new Intent("share_URL_Intent");
                final Bundle extras = new Bundle();
                extras.putString("video_URL", url);
                intent.putExtras(extras);
                context.sendBroadcast(intent);
            }
        }

        /**
         * Stores the raw string. Parsing happens later, in ForwardReceiver and RewindReceiver.
         */
        @JavascriptInterface
        public void getPosition(String position) {
            playbackPosition = position;
        }
    }

    /** Receiver for the download requests **/
    public static class DownloadReceiver extends BroadcastReceiver {

        /**
         * Stores the request details in static fields and then starts one download. With both URLs
         * it starts the audio and sets hasSeparateAudio; with only a video URL it starts the
         * video; with no video URL it starts the audio.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                videoTitle = intent.getExtras().getString("videoTitle");
                videoFilename = fileNameOnly(intent.getExtras().getString("downloadVideoFilename"));
                videoUrl = intent.getExtras().getString("videoFileURL");
                audioFilename = fileNameOnly(intent.getExtras().getString("downloadAudioFilename"));
                audioUrl = intent.getExtras().getString("audioFileURL");
                // The audio branch below also runs when audioUrl is null, passing that null
                // straight to startAudioDownload.
                if (videoUrl != null) {
                    if (audioUrl != null) {
                        hasSeparateAudio = true;
                        startAudioDownload(audioUrl);
                    } else {
                        startVideoDownload(videoUrl);
                    }
                } else {
                    startAudioDownload(audioUrl);
                }
                // Set after the download has been started, and only when the intent carried
                // extras.
                downloadRequested = true;
            }
        }

        /**
         * Turns a supplied name into a single path segment. Slashes and backslashes become
         * underscores, so "../x.mp4" becomes ".._x.mp4", and a bare "." or ".." becomes "_" or
         * "__". Null stays null.
         */
        private static String fileNameOnly(String name) {
            if (name == null) {
                return null;
            }
            String result = name.replace('/', '_').replace('\\', '_');
            if (result.equals(".") || result.equals("..")) {
                result = result.replace('.', '_');
            }
            return result;
        }
    }

    /**
     * FOR AUDIO DOWNLOADS
     */
    public static void startAudioDownload(final String audioUrl) {

        // Single-element arrays are passed to the download task by reference, so the task can
        // write its sizes into them. The code here does not read them again.
        final long[] totalSize = new long[1];
        final long[] downloadedSize = {0};
        final b.i.a.f_2 notificationBuilder;
        final NotificationManager notificationManager;

        // Add notification channel for API >= 26, Used by notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needs instance to be set; when the service has been collected, instance.get()
            // returns null and this throws.
            notificationManager = (NotificationManager) instance.get()
                    .getSystemService(NOTIFICATION_SERVICE);

            String downloadingAudioStatus = instance.get().getString(R.string.downloading_audio);

            // The channel is recreated on every call. An existing channel keeps its importance,
            // and only its name and description are updated.
            int mImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                    new NotificationChannel(DownloadChannelId,
                            instance.get().getString(R.string.download_channel_name), mImportance);
            mChannel.setDescription(instance.get().getString(R.string.download_channel_description));
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Both branches give notificationBuilder the same setup, starting from zero progress:
            // the icon, ongoing and alert-once flags, status text, videoTitle and f(100, 0,
            // false). Only the pre-Oreo branch also sets fields C and l.
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new b.i.a.f_2(instance.get().getApplicationContext(), DownloadChannelId);
            notificationBuilder.N.icon = R.drawable.ic_download;
            notificationBuilder.d(Notification.FLAG_ONGOING_EVENT, true);
            notificationBuilder.d(Notification.FLAG_ONLY_ALERT_ONCE, true);
            notificationBuilder.c(downloadingAudioStatus);
            notificationBuilder.b(videoTitle);
            notificationBuilder.f(100, 0, false);
        } else {
            String downloadingAudioStatus = instance.get().getString(R.string.downloading_audio);
            notificationManager = (NotificationManager) instance.get()
                    .getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new b.i.a.f_2(instance.get().getApplicationContext(), DownloadChannelId);
            notificationBuilder.C = Notification.VISIBILITY_PUBLIC;
            notificationBuilder.l = Notification.PRIORITY_MAX;
            notificationBuilder.N.icon = R.drawable.ic_download;
            notificationBuilder.d(Notification.FLAG_ONGOING_EVENT, true);
            notificationBuilder.d(Notification.FLAG_ONLY_ALERT_ONCE, true);
            notificationBuilder.c(downloadingAudioStatus);
            notificationBuilder.b(videoTitle);
            notificationBuilder.f(100, 0, false);
        }

        /* Launch our notification */
        notificationManager.notify(DOWNLOAD_ID, notificationBuilder.a());

        // Starting snackbar stuff
        Intent snackbarIntentStart = new Intent("video_snackbar_post");
        // Announces the start to listeners of "video_snackbar_post", with progress 0, status
        // "start" and media type "audio".
        final Bundle extras = new Bundle();
        extras.putString("videoTitle", videoTitle);
        extras.putInt("downloadProgress", 0);
        extras.putString("snackbarStatus", "start");
        extras.putString("mediaType", "audio");
        snackbarIntentStart.putExtras(extras);
        instance.get().sendBroadcast(snackbarIntentStart);

        // Each call makes a new single-thread executor. shutdown() lets the submitted task finish,
        // refuses new ones, and lets the thread end afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        downloadTask = executor.submit(
                new AudioDownloadTask(audioUrl, downloadedSize, notificationBuilder,
                        notificationManager, totalSize));
        // Its thread ends once the download is done
        executor.shutdown();
    }

    /**
     * FOR VIDEO DOWNLOADS
     */
    public static void startVideoDownload(final String videoUrl) {

        // Same flow as startAudioDownload, except for the video status string, media type "video"
        // and VideoDownloadTask. The download reuses notification id 1326.
        final long[] totalSize = new long[1];
        final long[] downloadedSize = {0};
        final b.i.a.f_2 notificationBuilder;
        final NotificationManager notificationManager;

        // Add notification channel for API >= 26, Used by notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) instance.get()
                    .getSystemService(NOTIFICATION_SERVICE);

            String downloadingVideoStatus = instance.get().getString(R.string.downloading_video);

            int mImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                    new NotificationChannel(DownloadChannelId,
                            instance.get().getString(R.string.download_channel_name), mImportance);
            mChannel.setDescription(instance.get().getString(R.string.download_channel_description));
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new b.i.a.f_2(instance.get().getApplicationContext(), DownloadChannelId);
            notificationBuilder.N.icon = R.drawable.ic_download;
            notificationBuilder.d(Notification.FLAG_ONGOING_EVENT, true);
            notificationBuilder.d(Notification.FLAG_ONLY_ALERT_ONCE, true);
            notificationBuilder.c(downloadingVideoStatus);
            notificationBuilder.b(videoTitle);
            notificationBuilder.f(100, 0, false);
        } else {
            String downloadingVideoStatus = instance.get().getString(R.string.downloading_video);
            notificationManager = (NotificationManager) instance.get()
                    .getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new b.i.a.f_2(instance.get().getApplicationContext(), DownloadChannelId);
            notificationBuilder.C = Notification.VISIBILITY_PUBLIC;
            notificationBuilder.l = Notification.PRIORITY_MAX;
            notificationBuilder.N.icon = R.drawable.ic_download;
            notificationBuilder.d(Notification.FLAG_ONGOING_EVENT, true);
            notificationBuilder.d(Notification.FLAG_ONLY_ALERT_ONCE, true);
            notificationBuilder.c(downloadingVideoStatus);
            notificationBuilder.b(videoTitle);
            notificationBuilder.f(100, 0, false);
        }

        /* Launch our notification */
        notificationManager.notify(DOWNLOAD_ID, notificationBuilder.a());

        // Starting snackbar stuff
        Intent snackbarIntentStart = new Intent("video_snackbar_post");
        final Bundle extras = new Bundle();
        extras.putString("videoTitle", videoTitle);
        extras.putInt("downloadProgress", 0);
        extras.putString("snackbarStatus", "start");
        extras.putString("mediaType", "video");
        snackbarIntentStart.putExtras(extras);
        instance.get().sendBroadcast(snackbarIntentStart);

        // Replaces downloadTask, so only the most recent download's Future is kept.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        downloadTask = executor.submit(
                new VideoDownloadTask(videoUrl, downloadedSize, notificationBuilder,
                        notificationManager, totalSize));
        // Its thread ends once the download is done
        executor.shutdown();
    }

    /**
     * Adds title and artist metadata to an MP4 container
     */
    public static void addMp4Metadata(Container media, String artistName, String songName) {
        // Takes the first top-level box whose type contains "moov" and casts it to MovieBox. When
        // no such box exists, the method does nothing.
        MovieBox mediaMovieBox = null;
        for (Box box : media.getBoxes()) {
            String boxType = box.getType();
            if (boxType.contains("moov")) {
                mediaMovieBox = (MovieBox) box;
                break;
            }
        }

        // Builds udta, then meta, then hdlr "mdir" and ilst, holding the name, artist and
        // second-artist entries. songName goes into the name box, and artistName fills both artist
        // boxes.
        if (mediaMovieBox != null) {
            UserDataBox udBox = new UserDataBox();
            mediaMovieBox.addBox(udBox);

            MetaBox mBox = new MetaBox();
            udBox.addBox(mBox);

            HandlerBox hdlrBox = new HandlerBox();
            hdlrBox.setName(null);
            hdlrBox.setHandlerType("mdir");
            mBox.addBox(hdlrBox);

            AppleItemListBox ilstBox = new AppleItemListBox();
            mBox.addBox(ilstBox);

            Utf8AppleDataBox nb = new AppleNameBox();
            nb.setValue(songName);
            ilstBox.addBox(nb);
            nb = new AppleArtistBox();
            nb.setValue(artistName);
            ilstBox.addBox(nb);
            nb = new AppleArtist2Box();
            nb.setValue(artistName);
            ilstBox.addBox(nb);

            // Read after all child boxes have been added, so the size covers the whole new udta
            // tree. When the movie box comes before the media data, that data shifts later by
            // exactly this many bytes.
            final long mdatOffset = udBox.getSize();

            // Shift the chunk offsets by the size of the added user data box
            for (Box box : Path.getPaths(media, "/moov[0]/trak/mdia[0]/minf[0]/stbl[0]/stco[0]")) {
                List<Box> boxList = new LinkedList<>(box.getParent().getBoxes());
                boxList.remove(box);

                // Each chunk offset grows by the udta size. For example, an offset of 48000 with a
                // 120-byte udta becomes 48120.
                long[] oldStbl = ((ChunkOffsetBox) box).getChunkOffsets();
                long chunkOffset[] = new long[oldStbl.length];
                for (int i = 0; i < chunkOffset.length; i++) {
                    chunkOffset[i] = oldStbl[i] + mdatOffset;
                }

                // The replacement box is appended at the end of the sample table's child list, not
                // at the old stco position.
                StaticChunkOffsetBox b = new StaticChunkOffsetBox();
                b.setChunkOffsets(chunkOffset);
                boxList.add(b);

                // setBoxes installs the new list in place of the old children, which drops the old
                // stco box.
                Container stblContainer = box.getParent();
                stblContainer.setBoxes(boxList);
            }
        }

    }

    /**
     * FILENAMES ETC
     */
    public static ContentValues videoContentValues(Minimize_Service service) {
        // Values for a media store insert: the display name from the static videoFilename, MIME
        // type video/mp4, and a folder under Movies named after the app. The media store reads
        // RELATIVE_PATH on API 29 and later.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFilename);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES
                + "/" + instance.get().getString(R.string.app_name));
        return values;
    }

    /**
     * Same shape as videoContentValues, using audioFilename and a folder under Music named after
     * the app.
     */
    public static ContentValues audioContentValues(Minimize_Service service) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, audioFilename);
        // The media store refuses "audio/m4a" (Unsupported MIME type): no extension maps to it
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC
                + "/" + instance.get().getString(R.string.app_name));
        return values;
    }

    /**
     * Builds the public Movies folder path plus the app name. The File is only created as an
     * object; no folder is made on disk here.
     */
    public static File moviesDirectory(Minimize_Service service) {
        // Get the directory for the user's public movies directory.
        String movieDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .toString() + File.separator + instance.get().getString(R.string.app_name));
        return (new File(movieDir));
    }

    /**
     * Builds the public Music folder path plus the app name. As with moviesDirectory, no folder is
     * made on disk.
     */
    public static File musicDirectory(Minimize_Service service) {
        // Get the directory for the user's public music directory.
        String musicDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .toString() + File.separator + instance.get().getString(R.string.app_name));
        return (new File(musicDir));
    }

    /**
     * Rebuilds the remoteViews field with fresh click bindings. It does not post or update any
     * notification itself.
     */
    public static void refreshRemoteViews(final Minimize_Service minimize_service) {
        minimize_service.bindRemoteViewClicks();
    }

    public static void loadThumbnail(final Minimize_Service instance, b_2 video) {
        ThumbnailTarget target = new ThumbnailTarget(instance, video);
        u build = u.d();
        // The image URL is built by inserting video.a into a fixed path; the request is then
        // resized as noted below and delivered to a ThumbnailTarget.
        y request = build.e("http://i.ytimg.com/vi/" + video.a + "/sddefault.jpg");
        // Resize to 70x50 and centre-crop
        request.b.a(70, 50);
        x.b_2 builder = request.b;
        builder.e = true;
        builder.f = 17;
        request.d(target);
    }

    /*
     * Formating time Method
     */
    public static String formatTime(final Minimize_Service instance, final String durationString) {
        // Drops the fractional seconds and then formats by range. For example, "3725.7" gives 3725
        // s, which is 1 h 2 min 5 s, shown as "01:02:05", while "59.9" gives "00:59". Input that
        // is not numeric throws NumberFormatException.
        double durSec = Double.parseDouble(durationString);
        int totalSeconds = (int) durSec;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        // The choice uses the unrounded value. Hours appear only from 3600 seconds up, and below
        // that minutes can run as high as 59.
        if (durSec >= 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Each call starts a new unpooled thread.
     */
    public static void downloadInBackground(final String dirname, final String title) {
        // BackgroundDownloadTask is constructed with title first and dirname second, the reverse
        // of this method's parameter order.
        Runnable runnable = new BackgroundDownloadTask(title, dirname);
        new Thread(runnable).start();
    }

    /**
     * Runs a file download on its own thread
     */
    public static void downloadFileInThread(final String videoURL,
                                             final String mediaType,
                                             final String titleOfimage) {
        String fullSaveDir = videoURL.substring(0, videoURL.lastIndexOf("/"));
        Runnable backgroundThreadRunnable =
                new FileDownloadTask(videoURL, titleOfimage, mediaType, fullSaveDir);
        // The task runs on a new thread, so this method returns before the download finishes.
        new Thread(backgroundThreadRunnable).start();
    }
}
