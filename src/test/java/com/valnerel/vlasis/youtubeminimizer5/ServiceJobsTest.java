/*
 * Robolectric tests that drive the minimizer service through broadcasts, notification button
 * clicks, media session callbacks and its JavaScript bridge, then check the scripts it loads into
 * the page, the broadcasts it sends, the locks it holds and the preferences it writes. A recording
 * WebView, installed by page() as the activity's shared webView, captures every loadUrl so
 * assertions can read the latest script. Before each test the static thumbnail is reset, the video
 * server points at loopback port 1 and the keyguard is locked. Broadcasts are only handled when
 * the looper runs, so send() and exits() post an intent and then idle, and exits() expects that
 * run to throw ExitCalled.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity.isMinimized;
import static com.valnerel.vlasis.youtubeminimizer5.Minimize_Service.*;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.*;
import android.os.PowerManager;
import android.view.View;
import android.widget.*;
import app.minimizer.service.tasks.ThumbnailTarget;
import c.a.a.b_2;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;
import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.junit.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class ServiceJobsTest extends AppHarness {
    /**
     * The script fragments are matched with endsWith or contains against recorded loadUrl strings,
     * so each one pins only the tail or a piece of what the service builds.
     */
    static final String WATCH = "https://m.youtube.com/watch?v=abc", LIST = WATCH + "&list=PL1&index=2",
            RESTORE = "Wakeup_To_Restore_Notification", PLAY = "Play_Pause_Video_Notification",
            SKIP = "Skip_Video_Notification", BACK = "Back_Video_Notification", TERM = "Terminate_Notification",
            TOGGLE = "if(_ytrp_html5_video.paused){_ytrp_html5_video.play();}else{_ytrp_html5_video.pause();}",
            SHUFFLE = "playlistItems[Math.floor(Math.random() * (playlistItems.length - 0)) + 0]";
    /**
     * Expected wake-lock flags when the screen-off handling keeps the screen awake; the other
     * cases expect PARTIAL_WAKE_LOCK.
     */
    static final int FULL = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
    /**
     * Recorder installed by page(); last() and the script assertions read it, and a later page()
     * call replaces it.
     */
    Rec web;

    // Keeps every URL and script loaded
    static class Rec extends AdblockWebView {
        /**
         * Each URL or javascript: string in call order; page() clears it after the first load, so
         * only scripts sent afterwards are counted.
         */
        final List<String> js = new ArrayList<>();

        Rec(Context c) {
            super(c);
        }

        @Override public void loadUrl(String u) {
            js.add(u);
            super.loadUrl(u);
        }

        /**
         * A fixed title gives the notification's title view known text, checked as "Song" in the
         * startup test.
         */
        @Override public String getTitle() {
            return "Song";
        }
    }

    /**
     * Runs before every test, so static state from an earlier test cannot leak into the next one.
     */
    @Before
    public void offline() {
        // The field is static, so a bitmap loaded by one test would otherwise still be there in
        // the next.
        ThumbnailTarget.thumbnail = null;
        // Port 1 on loopback makes thumbnail downloads fail unless a test starts its own server
        // and repoints the property.
        videoServer(1);
        // Locked is the default; screenOffTakesLocksAndRestoresByPreferences unlocks it to cover
        // the unlocked branch.
        locked(true);
    }

    private static void videoServer(int port) {
        System.setProperty("video.server", "http://127.0.0.1:" + port);
    }

    private void locked(boolean on) {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(on);
    }

    /**
     * The service starts before the page is installed, so the page's own first load is not
     * recorded.
     */
    private void started(String url) {
        startService();
        page(url);
    }

    private void page(String url) {
        web = new Rec(app);
        web.loadUrl(url);
        // Drops the page URL itself, so js.size() counts only the service's scripts.
        web.js.clear();
        Minimize_Activity.webView = web;
    }

    /**
     * Returns "" on an empty list, so an endsWith assertion fails with a readable message instead
     * of an index error.
     */
    private String last() {
        return web.js.isEmpty() ? "" : web.js.get(web.js.size() - 1);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private void exits(String action) {
        app.sendBroadcast(new Intent(action));
        assertThrows(ExitCalled.class, AppHarness::idle);
    }

    /**
     * Counts recorded broadcasts with this action since the last clearBroadcastIntents; onPlay
     * plus onPause, for example, gives 2 for PLAY.
     */
    private int sent(String action) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private void put(String file, String key, boolean v) {
        prefs(file).edit().putBoolean(key, v).commit();
    }

    /**
     * Collects the first action of each receiver whose class is nested in Minimize_Service: 14
     * after start and none after onDestroy.
     */
    private List<String> serviceActions() {
        List<String> r = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getEnclosingClass() == Minimize_Service.class) {
                r.add(w.getIntentFilter().getAction(0));
            }
        }
        return r;
    }

    /**
     * Inflates the current remote views of notification 8423 into a throwaway frame, so its text
     * and image views can be read.
     */
    private View shown() {
        return shadowOf(service.notificationManager).getNotification(8423).contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Clearing broadcasts first makes the restore count cover only this screen-off. The older wake
     * lock must be released, the newest lock created must be the service's, and both it and the
     * Wi-Fi lock must be held.
     */
    private void screenOff(int flags, int restores) {
        PowerManager.WakeLock before = service.wakeLock;
        shadowOf(app).clearBroadcastIntents();
        send(Intent.ACTION_SCREEN_OFF);
        assertFalse(before != null && before.isHeld());
        assertSame(service.wakeLock, ShadowPowerManager.getLatestWakeLock());
        assertTrue(service.wakeLock.isHeld() && service.wifiLock.isHeld());
        // The wake lock's flags are private, so they are read by reflection to tell FULL from
        // PARTIAL.
        assertEquals(flags, (int) ReflectionHelpers.getField(service.wakeLock, "mFlags"));
        assertEquals(restores, sent(RESTORE));
    }

    /**
     * After an exit, WATCH must be stored as the last page, and neither lock may still be held.
     */
    private void savedAndReleased() {
        assertEquals(WATCH, prefs("thisIsTheLastPage").getString("loadTheLastPage", null));
        assertFalse(service.wakeLock.isHeld() || service.wifiLock.isHeld());
    }

    /**
     * Joins each thread named "image-loader" for up to 20 s. The idle afterwards runs any
     * main-thread work the loader posted, such as a notification update.
     */
    private static void awaitLoader() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("image-loader".equals(t.getName())) {
                t.join(20000);
            }
        }
        idle();
    }

    /**
     * The ad counter goes from 4 to 5, the three other flags are reset, and the receivers are
     * registered. The download-progress receiver must be registered as not exported, and the
     * service must be in the foreground with notification 8423.
     */
    @Test
    public void startCountsResetsPrefsAddsOverlayAndGoesForeground() {
        prefs("ad_counter_preferences").edit().putInt("ad_counter", 4).commit();
        put("frunAd_Prefs", "frunAd_Bool", false);
        prefs("action_Shared_Preferences").edit().putString("action_String", "restore").commit();
        put("adPlaying_Shared_Preferences", "adPlaying", true);
        startService();
        assertEquals(5, prefs("ad_counter_preferences").getInt("ad_counter", 0));
        assertTrue(prefs("frunAd_Prefs").getBoolean("frunAd_Bool", false));
        assertEquals("minimize", prefs("action_Shared_Preferences").getString("action_String", ""));
        assertFalse(prefs("adPlaying_Shared_Preferences").getBoolean("adPlaying", true));
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews()
                .contains(service.overlayView));
        assertEquals(14, serviceActions().size());
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("video_download_process")) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags);
            }
        }
        assertEquals(8423, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.custom_push, n.contentView.getLayoutId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(service.mediaSession.isActive());
    }

    @Test
    public void notificationButtonsOnMinimizedWatchPageDoTheirJobs() {
        started(WATCH);
        isMinimized = true;
        // Seeking works from this value: 42.5 + 10 = 52.5 forward and 42.5 - 10 = 32.5 back, while
        // logTxt restarts at 0.
        playbackPosition = "42.5";
        View v = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        // Each id is paired by index with the script tail its click must produce.
        int[] ids = {R.id.toggle_playback, R.id.logTxt, R.id.skip, R.id.resetID, R.id.outputMode, R.id.tempID};
        String[] want = {TOGGLE, "currentTime = 0;", "_ytrp_video.nextVideo();", "_ytrp_video.previousVideo();",
                "currentTime = 52.5;", "currentTime = 32.5;"};
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).performClick();
            idle();
            assertTrue(last(), last().endsWith(want[i]));
        }
        // The timer button only hides the overlay, the title opens the activity again, and
        // terminate exits.
        v.findViewById(R.id.timer_button).performClick();
        idle();
        assertTrue(overlayHidden);
        v.findViewById(R.id.titleView).performClick();
        idle();
        assertEquals(Minimize_Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.terminateID).performClick();
        assertThrows(ExitCalled.class, AppHarness::idle);
    }

    @Test
    public void playPauseRestoresWhenLockedWithDimmingOrNotAllowed() {
        started(WATCH);
        screenLocked = true;
        put("allow_shared_prefs", "allow", true);
        put("shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode", true);
        toggle(1);
        put("shouldEnableMusicMode", "enableMusicMode", true);
        toggle(0);
        put("allow_shared_prefs", "allow", false);
        toggle(1);
        screenLocked = false;
        toggle(0);
    }

    private void toggle(int restores) {
        shadowOf(app).clearBroadcastIntents();
        web.js.clear();
        send(PLAY);
        assertEquals(restores, sent(RESTORE));
        assertEquals(1, web.js.size());
        assertTrue(last().endsWith(TOGGLE));
    }

    @Test
    public void skipFollowsPlaylistModesSkipBackOnlyOnWatchPages() {
        started(LIST);
        shufflePlaylist = true;
        playlistLoop = true;
        send(SKIP);
        assertTrue(last().contains(SHUFFLE));
        assertFalse(last().contains("+ 1"));
        shufflePlaylist = false;
        send(SKIP);
        assertTrue(last().contains("== playlistItems.length) {window.location.href = playlistItems[0]"));
        assertTrue(last().endsWith("} else {document.querySelector('[aria-label=\"Next video\"]').click();}"));
        playlistLoop = false;
        send(SKIP);
        assertTrue(last().endsWith("document.querySelector('[aria-label=\"Next video\"]').click();"));
        // A youtu.be link counts as a watch page for BACK, while a search results page gets no
        // SKIP or BACK script at all.
        page("https://youtu.be/abc");
        send(BACK);
        assertTrue(last().endsWith("previousVideo();"));
        page("https://m.youtube.com/results?search_query=x");
        send(SKIP);
        send(BACK);
        assertEquals(List.of(), web.js);
    }

    @Test
    public void terminateMinimizedSavesOrClearsPageReleasesAndExits() {
        started(WATCH);
        isMinimized = true;
        screenOff(FULL, 1);
        exits(TERM);
        savedAndReleased();
        assertTrue(shadowOf(service).isForegroundStopped() && shadowOf(service).isStoppedBySelf());
        put("reset_homescreen_prefs", "reset_homescreen", true);
        exits(TERM);
        assertFalse(prefs("thisIsTheLastPage").contains("loadTheLastPage"));
        assertFalse(prefs("reset_homescreen_prefs").getBoolean("reset_homescreen", true));
    }

    @Test
    public void terminateInActivityAsksWhileDownloadingElseExits() {
        launch(null);
        isDownloadRunning = true;
        send(TERM);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        isDownloadRunning = false;
        exits(TERM);
    }

    @Test
    public void mediaButtonsSendTheNotificationBroadcasts() {
        started(WATCH);
        isMinimized = true;
        MediaSession.Callback c = callback(service.mediaSession);
        c.onPlay();
        c.onPause();
        c.onSkipToNext();
        c.onSkipToPrevious();
        // onPlay and onPause both map to PLAY, which is why it is counted twice.
        assertEquals(List.of(2, 1, 1), List.of(sent(PLAY), sent(SKIP), sent(BACK)));
        idle();
        assertTrue(web.js.get(1).endsWith(TOGGLE) && web.js.get(2).endsWith("nextVideo();")
                && web.js.get(3).endsWith("previousVideo();"));
        // Stop goes through the same exit path as the terminate button.
        c.onStop();
        assertThrows(ExitCalled.class, AppHarness::idle);
    }

    /**
     * MediaSession keeps a wrapper in mCallback whose own mCallback is the app's Callback. Null at
     * either level means no callback is set, as expected after onDestroy.
     */
    private static MediaSession.Callback callback(MediaSession s) {
        Object h = ReflectionHelpers.getField(s, "mCallback");
        return h == null ? null : ReflectionHelpers.getField(h, "mCallback");
    }

    @Test
    public void bridgeHandlesEachEndOnceByModeKeepsPositionListShare() {
        page(LIST);
        Minimize_Service.JsBridge b = new Minimize_Service.JsBridge(app);
        repeatOne = true;
        b.PlayerStateListener("0");
        b.PlayerStateListener("0");
        b.PlayerStateListener("1");
        idleFor(999);
        assertTrue(web.js.isEmpty());
        idleFor(1);
        assertEquals(1, web.js.size());
        assertTrue(last().endsWith("_ytrp_html5_video.currentTime = 0;"));
        b.getPosition("12.5");
        assertEquals("12.5", playbackPosition);
        b.PlaylistGatherer(LIST);
        assertEquals(List.of(LIST), playlistUrls);
        // A share with "0" sends nothing; with "1" it sends one share_URL_Intent carrying the URL
        // in video_URL.
        b.catchYTShare("0", WATCH);
        b.catchYTShare("1", WATCH);
        assertEquals(1, sent("share_URL_Intent"));
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        assertEquals(WATCH, all.get(all.size() - 1).getStringExtra("video_URL"));
        repeatOne = false;
        shufflePlaylist = true;
        playlistLoop = true;
        // The loop changes mode after each end: shuffle with loop first, then loop alone
        // (playlistLoop takes the old shuffle value, true), then neither (it takes false). Adding
        // the repeat-one restart gives 4 scripts in all.
        String[] want = {SHUFFLE, "window.location.href = playlistItems[0]",
                "== 'true') {;var _ytrp_video = window.getPlayer();_ytrp_video.nextVideo();}"};
        for (String w : want) {
            b.PlayerStateListener("0");
            idleFor(1000);
            assertTrue(last(), last().contains(w));
            playlistLoop = shufflePlaylist;
            shufflePlaylist = false;
        }
        assertEquals(4, web.js.size());
    }

    @Test
    public void startupTasksSendTheirScriptsAndKeepNotificationCurrent() {
        started(LIST);
        playbackPosition = "75";
        idleFor(3000);
        String all = String.join("\n", web.js);
        for (String s : List.of("PlayerStateListener('0')", "getPosition(String(v.currentTime))",
                "catchYTShare('1', location.href)", "PlaylistGatherer(a.href)")) {
            assertTrue(s, all.contains(s));
        }
        // The paused-state script is expected only while the screen is locked; locking adds it
        // within the next second.
        assertFalse(all.contains("was_it_paused"));
        assertEquals(LIST, lastMediaUrl);
        View v = shown();
        assertEquals(List.of("Song", "01:15"), List.of(((TextView) v.findViewById(R.id.titleView)).getText(),
                ((TextView) v.findViewById(R.id.timeView)).getText()));
        screenLocked = true;
        web.js.clear();
        idleFor(1000);
        assertTrue(String.join("\n", web.js).contains(
                "var was_it_paused = String(document.getElementsByTagName('video')[0].paused);"));
    }

    @Test
    public void thumbnailIsResizedIntoTheNotificationAndOfflineLeavesIt() throws Exception {
        // The 140 x 50 source is served at the thumbnail path, and the notification is expected to
        // hold a 70 x 50 bitmap. Port 0 lets the system pick a free port.
        BufferedImage img = new BufferedImage(140, 50, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        byte[] png = out.toByteArray();
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/vi/abc/sddefault.jpg", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        srv.start();
        try {
            videoServer(srv.getAddress().getPort());
            startService();
            loadThumbnail(service, new b_2("abc"));
            awaitLoader();
        } finally {
            srv.stop(0);
        }
        Notification before = shadowOf(service.notificationManager).getNotification(8423);
        Bitmap bm = ((BitmapDrawable) ((ImageView) shown().findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
        assertEquals(List.of(70, 50), List.of(bm.getWidth(), bm.getHeight()));
        // With the server stopped, a failed load must leave the very same notification object in
        // place.
        videoServer(1);
        loadThumbnail(service, new b_2("abc"));
        awaitLoader();
        assertSame(before, shadowOf(service.notificationManager).getNotification(8423));
    }

    @Test
    public void sleepTimerTicksIntoStatusTextAndTapCancelsIt() {
        // The default time zone is swapped for the run and restored in finally, so the timer text
        // is checked under a fixed zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            launch(null);
            app.sendBroadcast(new Intent("ytm.sleeper.timer").putExtra("timer", 1));
            idle();
            TextView status = activity.findViewById(R.id.status_text);
            // Timer 1 reads "01:00" and one second later "00:59". Tapping hides the status text
            // and shows the canceling message, and no further ticks are sent in the next 3 s.
            assertEquals("01:00 | X", status.getText().toString());
            idleFor(1000);
            assertEquals("00:59 | X", status.getText().toString());
            assertTrue(status.isShown());
            status.performClick();
            idle();
            assertEquals(View.GONE, status.getVisibility());
            assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.canceling_sleep)));
            int ticks = sent("ytm.sleeper.timer.tick");
            idleFor(3000);
            assertEquals(ticks, sent("ytm.sleeper.timer.tick"));
            // A tick that comes once the activity is collected
            Minimize_Activity.activityRef.clear();
            app.sendBroadcast(new Intent("ytm.sleeper.timer.tick").putExtra("time", "00:10 | X"));
            idle();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sleepTimerEndSavesPageReleasesLocksAndExits() {
        started(WATCH);
        screenOff(FULL, 1);
        app.sendBroadcast(new Intent("ytm.sleeper.timer").putExtra("timer", 1));
        idleFor(1000);
        app.sendBroadcast(new Intent("ytm.sleeper.timer").putExtra("timer", 2));
        idleFor(119000);
        assertTrue(service.wakeLock.isHeld());
        assertThrows(ExitCalled.class, () -> idleFor(2000));
        savedAndReleased();
    }

    @Test
    public void screenOffTakesLocksAndRestoresByPreferences() {
        startService();
        locked(false);
        put("allow_shared_prefs", "allow", true);
        screenOff(PowerManager.PARTIAL_WAKE_LOCK, 0);
        assertFalse(screenLocked);
        locked(true);
        put("fullScreen_DimmingMode_Prefs", "fullScreen_DimmingMode", true);
        screenOff(PowerManager.PARTIAL_WAKE_LOCK, 1);
        assertTrue(screenLocked);
        put("shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode", true);
        screenOff(FULL, 1);
        put("shouldEnableMusicMode", "enableMusicMode", true);
        put("fullScreen_DimmingMode_Prefs", "fullScreen_DimmingMode", false);
        screenOff(PowerManager.PARTIAL_WAKE_LOCK, 0);
        put("allow_shared_prefs", "allow", false);
        screenOff(FULL, 1);
    }

    @Test
    public void userPresentUnlocksReleasesResumesRestoresOnPreference() {
        started(WATCH);
        screenOff(FULL, 1);
        assertTrue(screenLocked);
        shadowOf(app).clearBroadcastIntents();
        send(Intent.ACTION_USER_PRESENT);
        assertFalse(screenLocked);
        assertFalse(service.wakeLock.isHeld() || service.wifiLock.isHeld());
        assertTrue(last().endsWith("if(was_it_paused != 'true'){_ytrp_html5_video.play();}"));
        assertEquals(0, sent(RESTORE));
        put("unlock_restore", "isUnlockRestore", true);
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(1, sent(RESTORE));
    }

    @Test
    public void onDestroyReleasesSessionReceiversAndNotification() {
        started(WATCH);
        screenOff(FULL, 1);
        idleFor(1000);
        assertNotNull(shadowOf(service.notificationManager).getNotification(8423));
        service.onDestroy();
        assertFalse(service.wakeLock.isHeld() || service.wifiLock.isHeld());
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews()
                .contains(service.overlayView));
        assertNull(callback(service.mediaSession));
        assertEquals(List.of(), serviceActions());
        assertNull(shadowOf(service.notificationManager).getNotification(8423));
        web.js.clear();
        idleFor(1500);
        assertNull(shadowOf(service.notificationManager).getNotification(8423));
        assertEquals(List.of(), web.js);
    }
}
