/*
 * Checks the main activity's startup and on-screen jobs under Robolectric. Each test first
 * arranges saved preferences, fake installed packages, the overlay permission, a local stub server
 * or a launch intent, then calls launch and asserts on the static web view, views, menu items,
 * dialogs and started intents. The page helper stands in for a finished load by reporting progress
 * 100 through the chrome client. The press helper clicks a button on the latest alert dialog and
 * idles. Closing paths are expected to throw ExitCalled, which exits asserts. serve points the
 * app.server system property at a StubServer that stopServer stops after each test.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity.webView;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.webkit.WebChromeClient;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import stubserver.StubServer;

public class MainScreenJobsTest extends AppHarness {
    private static final String HOME = "https://m.youtube.com/";
    private static final String WATCH = HOME + "watch?v=abc";
    /**
     * Set only by serve and null when a test uses no server, which stopServer checks before
     * stopping it.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * The put method is chosen by runtime type: Boolean and Integer have their own, and anything
     * else is cast to String, so a Long would throw ClassCastException. commit writes
     * synchronously so launch sees the value.
     */
    private void set(String name, String key, Object value) {
        SharedPreferences.Editor e = prefs(name).edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else {
            e.putString(key, (String) value);
        }
        e.commit();
    }

    /**
     * Registers only a name and versionName; the patch tests show that 1.2 raises no update dialog
     * while 1.1 does.
     */
    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    /**
     * The view's background must be a ColorDrawable, or the cast throws.
     */
    private int bg(int id) {
        return ((ColorDrawable) v(id).getBackground()).getColor();
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * loadUrl alone does not run the finished-page handling; the progress 100 callback is what
     * shows the mode buttons and injects the theme script in these tests.
     */
    private static void page(String url) {
        webView.loadUrl(url);
        chrome().onProgressChanged(webView, 100);
    }

    private static WebChromeClient chrome() {
        return shadowOf(webView).getWebChromeClient();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    private Intent started() {
        // Each call takes the next started intent off the queue; it returns null when none are
        // left, which the rate test relies on for its neutral button.
        return shadowOf(app).getNextStartedActivity();
    }

    private void exits(Runnable action) {
        assertThrows(ExitCalled.class, action::run);
    }

    private MenuItem item(int id) {
        return activity.navigationView.getMenu().findItem(id);
    }

    /**
     * Resolves colorPrimary from the activity theme, so it reflects whichever theme setup applied.
     */
    private int primary() {
        TypedValue color = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, color, true);
        return color.data;
    }

    private void serve(String file, String body) throws Exception {
        Path dir = Files.createTempDirectory("srv");
        Files.writeString(dir.resolve(file), body);
        // The temp directory is served as static files, and the tests use it for version_check.txt
        // and allow_check.txt.
        server = StubServer.start(dir);
        System.setProperty("app.server", server.url());
    }

    private IntentForResult forResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Records the value passed to setAcceptThirdPartyCookies; the setup test installs it by
     * replacing ShadowCookieManager's static cookieManager field before launch.
     */
    private static class Cookies extends RoboCookieManager {
        boolean thirdParty;

        @Override
        public void setAcceptThirdPartyCookies(WebView view, boolean accept) {
            thirdParty = accept;
        }
    }

    @Test
    public void setupAppliesSavedThemeBottomLayoutLastPageBridgeAndCookies() {
        Cookies cookies = new Cookies();
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", cookies);
        set("checkIfDark", "IsDarkThemeActive", true);
        set("checkIfBottom", "IsBottomLayoutActive", true);
        set("thisIsTheLastPage", "loadTheLastPage", WATCH);
        launch(null);
        // A saved dark theme gives the indigo primary color. The saved page is reopened, the agent
        // is a mobile one, the Android bridge is added, and the rate counter moves from 0 to 1 on
        // this first opening.
        assertEquals(app.getColor(R.color.indigo_primary), primary());
        View bar = v(R.id.bottom_layout);
        ViewGroup row = (ViewGroup) bar.getParent();
        assertEquals(row.getChildCount() - 1, row.indexOfChild(bar));
        assertEquals(WATCH, webView.getUrl());
        assertTrue(webView.getSettings().getUserAgentString().contains("Mobile Safari"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("Android"));
        assertTrue(cookies.thirdParty);
        assertEquals(1, prefs("rate_counter_preferences").getInt("rate_counter", 0));
        // The dark menu check and the dark script only appear once the page finishes.
        page(WATCH);
        assertTrue(item(R.id.nav_dark_mode).isChecked());
        assertTrue(lastLoaded().startsWith("javascript:") && lastLoaded().contains("-dark-"));
    }

    /**
     * On an sw600dp screen, a saved error page is not reopened: home loads, the bar stays first in
     * its row, the primary color is blue and the agent contains Safari without Mobile.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void setupOnTabletWithSavedErrorPageLoadsHomeAtTopWithDesktopAgent() {
        set("thisIsTheLastPage", "loadTheLastPage", "file:///android_asset/general_webview_error.html");
        launch(null);
        assertEquals(app.getColor(R.color.blue_primary), primary());
        View bar = v(R.id.bottom_layout);
        assertEquals(0, ((ViewGroup) bar.getParent()).indexOfChild(bar));
        assertEquals(HOME, webView.getUrl());
        String agent = webView.getSettings().getUserAgentString();
        assertTrue(agent.contains("Safari") && !agent.contains("Mobile"));
    }

    @Test
    public void newerVersionOnServerLoadsVersionBlockPage() throws Exception {
        // A served version of 99 makes launch load the version block asset instead of the site.
        serve("version_check.txt", "99");
        launch(null);
        assertEquals("file:///android_asset/version_block.html", webView.getUrl());
    }

    @Test
    public void sharedShortLinkAtLaunchOpensAsWatchPage() {
        // The short link inside shared text is rewritten to a watch URL in place, and the text
        // before it stays in the loaded string, so "look " plus the link loads "look " plus WATCH.
        launch(share("look https://youtu.be/abc"));
        assertEquals("look " + WATCH, webView.getUrl());
    }

    @Test
    public void pageErrorShowsOfflinePageOrGeneralPageWithDescription() {
        launch(null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the error handler loads the no-internet page. With a connected
        // Wi-Fi network it loads the general error page and shows the error description after a
        // fixed prefix.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR", WATCH);
        assertEquals("file:///android_asset/no_internet_error.html", lastLoaded());
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_TIMED_OUT", WATCH);
        assertEquals("file:///android_asset/general_webview_error.html", lastLoaded());
        assertNotNull(findText(activity.rootView, "The page could not be loaded: net::ERR_TIMED_OUT"));
    }

    @Test
    public void finishedPageShowsModeButtonsOnlyOnWatchAndPlaylistPages() {
        launch(null);
        // Both service flags start true so the test can see which page types clear them.
        Minimize_Service.repeatOne = true;
        Minimize_Service.shufflePlaylist = true;
        // A playlist watch page shows both buttons with colored backgrounds.
        page(WATCH + "&list=PL1");
        assertTrue(shown(R.id.action_button) && shown(R.id.action_button_label));
        assertTrue(shown(R.id.action_playlist) && shown(R.id.action_playlist_label));
        assertNotEquals(Color.TRANSPARENT, bg(R.id.action_button));
        assertNotEquals(Color.TRANSPARENT, bg(R.id.action_playlist));
        // A plain watch page keeps repeat but hides the playlist controls and clears shuffle. Home
        // hides both, clears repeat and resets the background to transparent.
        page(WATCH);
        assertTrue(shown(R.id.action_button) && Minimize_Service.repeatOne);
        assertFalse(shown(R.id.action_playlist) || shown(R.id.action_playlist_label) || Minimize_Service.shufflePlaylist);
        assertTrue(lastLoaded().startsWith("javascript:") && lastLoaded().contains("-light-"));
        page(HOME);
        assertFalse(shown(R.id.action_button) || shown(R.id.action_button_label) || Minimize_Service.repeatOne);
        assertEquals(Color.TRANSPARENT, bg(R.id.action_button));
        assertFalse(item(R.id.nav_dark_mode).isChecked());
    }

    @Test
    public void fullScreenVideoCoversActivityInLandscapeAndLeavesWithBars() {
        launch(null);
        View video = new View(activity);
        // Showing a custom view adds it to rootView, asks for sensor landscape and sets the
        // fullscreen flag. Hiding it removes the view and resets orientation and flags.
        chrome().onShowCustomView(video, () -> { });
        assertSame(activity.rootView, video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        chrome().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
    }

    @Test
    public void modeButtonsAndLabelsToggleMenuOpensDrawerPullReloads() {
        launch(null);
        page(WATCH);
        // On a plain watch page the button and its label both toggle repeat one, dark background
        // when on and transparent when off. On a playlist page the same button sets playlist loop
        // instead, and the playlist button and label toggle shuffle.
        v(R.id.action_button).performClick();
        assertTrue(Minimize_Service.repeatOne);
        assertEquals(app.getColor(R.color.backgroundColorDark), bg(R.id.action_button));
        v(R.id.action_button_label).performClick();
        assertFalse(Minimize_Service.repeatOne);
        assertEquals(Color.TRANSPARENT, bg(R.id.action_button));
        page(WATCH + "&list=PL1");
        v(R.id.action_button).performClick();
        assertTrue(Minimize_Service.playlistLoop && !Minimize_Service.repeatOne);
        v(R.id.action_playlist).performClick();
        assertTrue(Minimize_Service.shufflePlaylist);
        v(R.id.action_playlist_label).performClick();
        assertFalse(Minimize_Service.shufflePlaylist);
        assertFalse(shown(R.id.nav_view));
        v(R.id.fab7).performClick();
        assertTrue(shown(R.id.nav_view));
        View pull = v(R.id.swipe_refresh);
        // A drag from y 10 down to 600 on the swipe container, with every event sharing down time
        // t, must count as a pull and reload the page exactly once.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    /**
     * Without the allowance, music and dimming are disabled and auto mode is hidden, yet a saved
     * dimming flag still shows checked. billingFailed is true here and remove ads is disabled.
     */
    @Test
    public void drawerModesLockedWithoutAllowanceAndRemoveAdsOffAfterBillingFailure() {
        set("shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode", true);
        launch(null);
        assertFalse(item(R.id.nav_music_mode).isEnabled());
        assertFalse(item(R.id.nav_dimming_mode).isEnabled());
        assertFalse(item(R.id.nav_auto_mode).isVisible());
        assertTrue(activity.billingFailed);
        assertFalse(item(R.id.remove_ads).isEnabled());
        assertTrue(item(R.id.nav_dimming_mode).isChecked());
    }

    @Test
    public void drawerModesAllowedByServerMusicCheckedRemoveAdsHiddenWithPatch() throws Exception {
        // An allow file reading 1 enables the mode entries. With dimming and music both saved on,
        // only music shows checked. Patch version 1.2 hides remove ads and raises no dialog.
        serve("allow_check.txt", "1");
        set("shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode", true);
        set("shouldEnableMusicMode", "enableMusicMode", true);
        install("com.example.developer.minimizerpaidpatch", "1.2");
        launch(null);
        assertTrue(item(R.id.nav_music_mode).isEnabled());
        assertTrue(item(R.id.nav_dimming_mode).isEnabled());
        assertTrue(item(R.id.nav_auto_mode).isVisible());
        assertTrue(item(R.id.nav_music_mode).isChecked());
        assertFalse(item(R.id.nav_dimming_mode).isChecked());
        assertFalse(item(R.id.remove_ads).isVisible());
        assertNull(dialog());
    }

    @Test
    public void backGoesBackThenWarnsThenSecondPressWithinTwoSecondsCloses() {
        launch(null);
        // With history, back goes back. Without it, the first press shows a warning. After 2.1 s
        // the window has passed, so the next press only warns again and an immediate second press
        // exits.
        shadowOf(webView).setCanGoBack(true);
        backKey();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        backKey();
        assertNotNull(findText(activity.rootView, app.getString(2131689529)));
        idleFor(2100);
        backKey();
        exits(this::backKey);
    }

    private void backKey() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void scrollToTopShowsPastFiveHundredAndTapScrollsUp() {
        launch(null);
        // The scroll-to-top button is hidden at scroll 0. Once the page is at 600, past 500, and
        // 600 ms pass, it shows; tapping it returns to 0 and hides it.
        idleFor(600);
        assertFalse(shown(R.id.fab));
        webView.scrollTo(0, 600);
        idleFor(600);
        assertTrue(shown(R.id.fab));
        v(R.id.fab).performClick();
        assertEquals(0, webView.getScrollY());
        assertFalse(shown(R.id.fab));
    }

    @Test
    public void oldPackageShowsMigrationDialogWhoseButtonFinishes() {
        // An installed older package stops setup before the web view exists, and the dialog's
        // positive button finishes the activity.
        install("com.valnerel.vlasis.youtubeminimizer", "4");
        launch(null);
        assertNull(webView);
        press(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void v5PackageShowsUninstallDialogThenResultSetsUp() {
        // The v5 package gets an uninstall dialog whose positive button starts ACTION_DELETE for
        // that package with code 9876. A result with result code 0 resumes setup to home. A later
        // 6789 result, after another package is installed, brings up the stop dialog.
        install("com.valnerel.vlasis.youtubeminimizerv5", "5");
        launch(null);
        assertNull(webView);
        press(BUTTON_POSITIVE);
        IntentForResult next = forResult();
        assertEquals(Intent.ACTION_DELETE, next.intent.getAction());
        assertEquals(9876, next.requestCode);
        assertEquals("package:com.valnerel.vlasis.youtubeminimizerv5", next.intent.getDataString());
        shadowOf(activity).receiveResult(next.intent, 0, null);
        idle();
        assertEquals(HOME, webView.getUrl());
        AlertDialog first = dialog();
        install("com.example.player.v5", "1");
        activity.onActivityResult(6789, 0, null);
        assertNotSame(first, dialog());
        assertEquals(app.getString(R.string.stop_minimizer_dialog_title), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void missingOverlayPermissionDialogOpensSettingsOrErrorOrCloses() {
        // Without overlay permission setup stops at a dialog whose positive button opens overlay
        // settings with code 5469. With activity checks on, a second press cannot resolve settings
        // and shows an error dialog whose button exits, as does the first dialog's negative
        // button.
        ShadowSettings.setCanDrawOverlays(false);
        launch(null);
        assertNull(webView);
        press(BUTTON_POSITIVE);
        IntentForResult next = forResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.intent.getAction());
        assertEquals(5469, next.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(next.intent, 0, null);
        assertFalse(activity.deleteDialogShown);
        AlertDialog permission = dialog();
        shadowOf(app).checkActivities(true);
        press(BUTTON_POSITIVE);
        AlertDialog error = dialog();
        assertNotSame(permission, error);
        assertEquals(app.getString(2131689626), shadowOf(error).getTitle().toString());
        exits(() -> press(BUTTON_POSITIVE));
        exits(() -> {
            permission.getButton(BUTTON_NEGATIVE).performClick();
            idle();
        });
    }

    @Test
    public void runningServiceIsBoundAndItsPageMovedBackUnreloaded() {
        startService();
        AdblockWebView kept = new AdblockWebView(app);
        kept.loadUrl(WATCH);
        service.overlayView.addView(kept);
        // webView is the activity's static field, so this assignment sets the instance launch
        // finds in the running service's overlay.
        webView = kept;
        listServiceRunning();
        launch(null);
        assertSame(v(R.id.swipe_refresh), kept.getParent());
        assertEquals(WATCH, kept.getUrl());
        // The kept view is moved into swipe_refresh without reloading, and a script to leave
        // fullscreen is sent to it.
        assertTrue(lastLoaded().contains("webkitExitFullscreen"));
    }

    /**
     * A saved counter of 35 shows the rate dialog on launch. Positive opens the store page for
     * this package, negative opens a mail chooser to the feedback address, and neutral starts
     * nothing and dismisses.
     */
    @Test
    public void rateDialogAtThirtyFiveOpeningsOffersStoreMailAndNotNow() {
        set("rate_counter_preferences", "rate_counter", 35);
        launch(null);
        AlertDialog rate = dialog();
        assertEquals("Do you enjoy Video Minimizer?", shadowOf(rate).getTitle().toString());
        press(BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                started().getDataString());
        press(BUTTON_NEGATIVE);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.util_feedback_provider), mail.getData().getSchemeSpecificPart());
        press(BUTTON_NEUTRAL);
        assertNull(started());
        assertFalse(rate.isShowing());
    }

    @Test
    public void paidPatchInOtherVersionAsksUpdateWithStoreLinkAndWebFallback() {
        // Patch version 1.1 gets the update dialog, and the first press starts the store link.
        // With activity checks on and only the web URL resolvable, the store link fails and the
        // press falls back to the web URL.
        install("com.example.developer.minimizerpaidpatch", "1.1");
        launch(null);
        assertEquals(app.getString(R.string.ad_block_update), shadowOf(dialog()).getTitle().toString());
        press(BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.ad_block_update6), started().getDataString());
        String web = app.getString(R.string.ad_block_update7);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        press(BUTTON_POSITIVE);
        assertEquals(web, started().getDataString());
    }

    @Test
    public void laterSharedWatchLinkLoadsButScriptNever() {
        launch(null);
        // newIntent on a running activity loads a shared watch link. A javascript: text that only
        // mentions a watch path must not be loaded.
        controller.newIntent(share(WATCH + "2"));
        assertEquals(WATCH + "2", webView.getUrl());
        controller.newIntent(share("javascript:alert(1)//youtube.com/watch?v=x"));
        assertFalse(lastLoaded().contains("alert"));
    }

    @Test
    public void shareBroadcastMinimizesAndOpensChooserWithoutDialogMark() {
        launch(null);
        page(WATCH);
        app.sendBroadcast(new Intent("share_URL_Intent").putExtra("video_URL", WATCH + "#dialog"));
        idle();
        assertTrue(Minimize_Activity.isMinimized);
        IntentForResult next = forResult();
        Intent sent = next.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WATCH, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.msg_ghostModeFrunToast), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(next.intent, 0, null);
        assertFalse(Minimize_Activity.isMinimized);
        app.sendBroadcast(new Intent("share_URL_Intent").putExtra("video_URL", WATCH));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(forResult());
    }

    @Test
    public void closeSavesWatchPageReleasesAndExits() {
        launch(null);
        page(WATCH);
        // A held wake lock is planted on the service so the close path can be seen releasing it.
        PowerManager.WakeLock lock = ((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t");
        lock.acquire();
        activity.service.wakeLock = lock;
        // Close saves the watch page, releases the lock, finishes, stops the service and
        // unregisters the snackbar receiver before ExitCalled is thrown.
        exits(() -> v(R.id.fab8).performClick());
        assertEquals(WATCH, prefs("thisIsTheLastPage").getString("loadTheLastPage", null));
        assertFalse(lock.isHeld());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity.service).isStoppedBySelf());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("video_snackbar_post")));
    }

    /**
     * With the reset flag saved, the close label removes the saved page instead of saving WATCH+3,
     * and stores the flag as false.
     */
    @Test
    public void closeLabelWithResetClearsSavedPage() {
        set("thisIsTheLastPage", "loadTheLastPage", WATCH);
        set("reset_homescreen_prefs", "reset_homescreen", true);
        launch(null);
        page(WATCH + "3");
        exits(() -> v(R.id.fab_label).performClick());
        assertFalse(prefs("thisIsTheLastPage").contains("loadTheLastPage"));
        assertFalse(prefs("reset_homescreen_prefs").getBoolean("reset_homescreen", true));
    }

    @Test
    public void closeDuringDownloadAsksFirst() {
        launch(null);
        Minimize_Service.isDownloadRunning = true;
        app.sendBroadcast(new Intent("video_snackbar_post").putExtra("snackbarStatus", "start")
                .putExtra("mediaType", "video").putExtra("videoTitle", "T"));
        idle();
        v(R.id.fab8).performClick();
        assertEquals(app.getString(2131689811), shadowOf(dialog()).getTitle().toString());
        press(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        v(R.id.fab8).performClick();
        exits(() -> press(BUTTON_POSITIVE));
        assertTrue(Minimize_Service.isDownloadCancelled);
    }
}
