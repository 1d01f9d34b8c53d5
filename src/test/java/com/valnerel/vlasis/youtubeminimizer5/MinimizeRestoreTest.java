/*
 * Robolectric tests drive Minimize_Activity and its bound Minimize_Service through the minimize,
 * popup, full-screen video, restore, auto-minimize and first-run help flows, using AppHarness's
 * app, activity, service, controller, launch and idle. Helpers write SharedPreferences flags,
 * click views by id, and read the service's overlay LayoutParams to check size, position and
 * whether touches pass through. Much of the state is static on both classes (webView, isMinimized,
 * overlayX/Y/Width/Height, screenLocked), so tests set it directly before acting. Between steps,
 * reconnect() replays the service connection with restoreOnConnect set, which brings the page back
 * into the activity so the next click starts from a restored state.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import minimizer.app.ui.helpers.AllowedPremiumTutorialListener;
import minimizer.app.ui.helpers.AllowedTutorialListener;
import minimizer.app.ui.helpers.PremiumTutorialListener;
import minimizer.app.ui.helpers.TutorialListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MinimizeRestoreTest extends AppHarness {
    /**
     * A watch page; the minimize buttons refuse a page without it and show the invalid-page
     * snackbar instead, as minimizeTwice checks first.
     */
    static final String WATCH = "https://m.youtube.com/watch?v=abc";

    /**
     * commit() writes synchronously, so the value is stored before the next click or launch reads
     * it.
     */
    void pref(String file, String key, boolean v) {
        app.getSharedPreferences(file, 0).edit().putBoolean(key, v).commit();
    }

    /**
     * First-run help is switched off so no help overlay sits on top of the buttons; the watch page
     * is optional because minimizeTwice needs the non-watch case first.
     */
    void start(boolean watch) {
        pref("shouldShowFrunHelp", "showFrunHelp", false);
        launch(null);
        if (watch) Minimize_Activity.webView.loadUrl(WATCH);
    }

    /**
     * Marks both one-time explanations as seen, so a button click minimizes at once instead of
     * showing the dialog that explanationOk handles.
     */
    void noExplanations() {
        pref("shouldShowMinimizeFrun", "showMinimizeFrun", false);
        pref("shouldShowGhostModeFrun", "showGhostModeFrun", false);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    WindowManager.LayoutParams p() {
        return service.overlayParams;
    }

    /**
     * Touchable means FLAG_NOT_TOUCHABLE is clear; the popup (ghost) window sets it so touches
     * reach whatever is below.
     */
    boolean touchable() {
        return (p().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    void reconnect() {
        activity.restoreOnConnect = true;
        activity.serviceConnection.onServiceConnected(null, service.binder);
    }

    void opacity(float f) {
        app.getSharedPreferences("PREFS_OPACITY", 0).edit().putFloat("opacitySettingInt", f).commit();
    }

    /**
     * The explanation must appear before any minimizing, so isMinimized is checked first; the
     * positive button then confirms, and idle() runs the work it posts.
     */
    void explanationOk(int res) {
        assertFalse(Minimize_Activity.isMinimized);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertTrue(shadowOf(d).getMessage().toString().contains(activity.getString(res)));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The snackbar is found by its text in the decor view; it must carry a start drawable, and the
     * click must not have minimized.
     */
    void assertSnackbar(int res) {
        TextView t = findText(activity.getWindow().getDecorView(), activity.getString(res));
        assertNotNull(t.getCompoundDrawablesRelative()[0]);
        assertFalse(Minimize_Activity.isMinimized);
    }

    /**
     * Checks that webView now sits in the service's overlay view, the window has the given size at
     * the stored overlayX/overlayY, and the task went to the back.
     */
    void assertMinimized(boolean touchable, int w, int h) {
        assertSame(service.overlayView, Minimize_Activity.webView.getParent());
        assertEquals(touchable, touchable());
        assertEquals(w, p().width);
        assertEquals(h, p().height);
        assertEquals(Minimize_Service.overlayX, p().x);
        assertEquals(Minimize_Service.overlayY, p().y);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(Minimize_Activity.isMinimized);
    }

    /**
     * Three stages for one button: on a non-watch page only the snackbar appears (fab2 has its own
     * message); on the watch page the explanation shows once, then the window opens at the stored
     * size and at 40,30; after reconnect with music mode on, the label click minimizes straight to
     * a 1x1 window with no new dialog. Touchable windows keep alpha 1, see-through ones alpha 0.
     */
    void minimizeTwice(int button, int label, int res, boolean touchable) {
        start(false);
        click(button);
        assertSnackbar(button == R.id.fab2 ? R.string.util_invalid_page_selected : R.string.util_invalid_page_selected_popup);
        Minimize_Activity.webView.loadUrl(WATCH);
        Minimize_Service.overlayX = 40;
        Minimize_Service.overlayY = 30;
        click(button);
        explanationOk(res);
        // A width above 1 separates the normal floating window from the 1x1 window that music mode
        // gives later.
        assertTrue(Minimize_Service.overlayWidth > 1);
        assertMinimized(touchable, Minimize_Service.overlayWidth, Minimize_Service.overlayHeight);
        assertEquals(touchable ? 1f : 0f, Minimize_Activity.webView.getAlpha(), 0);
        reconnect();
        pref("shouldEnableMusicMode", "enableMusicMode", true);
        // The latest dialog is captured before the click; seeing the same one afterwards shows the
        // explanation is not repeated.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(label);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertMinimized(touchable, 1, 1);
        assertEquals(touchable ? 1f : 0f, service.overlayView.getAlpha(), 0);
    }

    @Test
    public void minimizeButtonExplainsOnceThenFloats() {
        minimizeTwice(R.id.fab2, R.id.minimize_label, R.string.util_text_minimize1, true);
    }

    @Test
    public void popupButtonExplainsOnceThenPassesTouchesThrough() {
        minimizeTwice(R.id.fab3, R.id.ghost_label, R.string.util_text_ghost1, false);
    }

    /**
     * Traced outcomes for a locked screen, as (allow, dimming, music): true,true,true loads no
     * pause(); true,true,false pauses; true,false,false does not; false,false,false pauses. Both
     * buttons are checked for the first two cases.
     */
    @Test
    public void lockedScreenPausesVideoUnlessPrefsAllowPlayback() {
        noExplanations();
        start(true);
        Minimize_Service.screenLocked = true;
        pref("allow_shared_prefs", "allow", true);
        pref("shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode", true);
        for (int id : new int[] {R.id.fab2, R.id.fab3}) {
            pref("shouldEnableMusicMode", "enableMusicMode", true);
            click(id);
            assertFalse(lastLoaded().contains("pause()"));
            reconnect();
            pref("shouldEnableMusicMode", "enableMusicMode", false);
            click(id);
            assertTrue(lastLoaded().contains("pause()"));
            reconnect();
        }
        pref("shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode", false);
        click(R.id.fab2);
        assertFalse(lastLoaded().contains("pause()"));
        reconnect();
        pref("allow_shared_prefs", "allow", false);
        click(R.id.fab2);
        assertTrue(lastLoaded().contains("pause()"));
    }

    /**
     * Down time is fixed at 0 and eventTime is t, so the spacing between taps (150 ms below) is
     * carried in the events.
     */
    void touch(View v, int action, float x, float y, long t) {
        MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Minimizes with the given button, then fakes the page entering full screen through the
     * WebChromeClient; the video view must end up in the overlay.
     */
    View fullScreen(int button) {
        click(button);
        View video = new View(activity);
        shadowOf(Minimize_Activity.webView).getWebChromeClient().onShowCustomView(video, null);
        assertSame(service.overlayView, video.getParent());
        return video;
    }

    /**
     * A drag from 100,100 to 130,120 starting at 40,50 yields 10,30 in the params while moving,
     * and only on ACTION_UP are they saved into the static overlayX/overlayY.
     */
    @Test
    public void fullScreenVideoInFloatingWindowDragsResizesAndSaves() {
        noExplanations();
        start(true);
        Minimize_Service.overlayX = 40;
        Minimize_Service.overlayY = 50;
        View video = fullScreen(R.id.fab2);
        ViewGroup o = service.overlayView;
        // The topmost child is the touch layer over the video, which lies just under it.
        View layer = o.getChildAt(o.getChildCount() - 1);
        assertSame(video, o.getChildAt(o.getChildCount() - 2));
        assertEquals(0f, Minimize_Activity.webView.getAlpha(), 0);
        touch(layer, ACTION_DOWN, 100, 100, 0);
        touch(layer, ACTION_MOVE, 130, 120, 10);
        assertEquals(10, p().x);
        assertEquals(30, p().y);
        touch(layer, ACTION_UP, 130, 120, 20);
        assertEquals(10, Minimize_Service.overlayX);
        assertEquals(30, Minimize_Service.overlayY);
        idleFor(500);
        // Two 50 ms taps 150 ms apart, with idle time on each side; after them the next drag
        // changes width and height while x stays at 10.
        for (long t : new long[] {1000, 1150}) {
            touch(layer, ACTION_DOWN, 50, 50, t);
            touch(layer, ACTION_UP, 50, 50, t + 50);
        }
        idleFor(500);
        int sw = activity.getResources().getDisplayMetrics().widthPixels;
        int min = Math.round(Minimize_Activity.dpToPx(100, activity));
        // Dragging far left widens the window to the screen width sw and far right shrinks it to
        // the 100 dp minimum; height keeps width/1.78, for example a 100 px minimum gives
        // round(56.18) = 56.
        touch(layer, ACTION_DOWN, 500, 100, 2000);
        touch(layer, ACTION_MOVE, -5000, 300, 2010);
        assertEquals(10, p().x);
        assertEquals(sw, p().width);
        assertEquals(Math.round(sw / 1.78f), p().height);
        touch(layer, ACTION_MOVE, 5000, 300, 2020);
        assertEquals(min, p().width);
        assertEquals(Math.round(min / 1.78f), p().height);
        touch(layer, ACTION_UP, 5000, 300, 2030);
        assertEquals(min, Minimize_Service.overlayWidth);
        assertEquals(Math.round(min / 1.78f), Minimize_Service.overlayHeight);
        // Leaving full screen restores webView's alpha and leaves only one child in the overlay.
        shadowOf(Minimize_Activity.webView).getWebChromeClient().onHideCustomView();
        assertEquals(1f, Minimize_Activity.webView.getAlpha(), 0);
        assertEquals(1, o.getChildCount());
    }

    /**
     * Covers a relaunch while the service is still listed as running and, on the second pass, with
     * the running list emptied and a new stored position; both times the page returns to
     * swipe_refresh and the same service object is bound.
     */
    @Test
    public void reopeningAfterTheActivityIsGoneShowsTheKeptPage() {
        start(false);
        listServiceRunning();
        for (boolean running : new boolean[] {true, false}) {
            if (!running) {
                shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                        .setServices(new ArrayList<>());
                Minimize_Service.overlayX = 40;
                Minimize_Service.overlayY = 30;
            }
            controller.pause().stop().destroy();
            launch(null);
            assertSame(activity.findViewById(R.id.swipe_refresh), Minimize_Activity.webView.getParent());
            assertSame(service, activity.service);
        }
    }

    /**
     * The stored opacity is applied to both the overlay view and the full-screen video.
     */
    @Test
    public void fullScreenVideoInPopupTakesStoredOpacity() {
        noExplanations();
        start(true);
        opacity(0.3f);
        View video = fullScreen(R.id.fab3);
        assertEquals(0.3f, service.overlayView.getAlpha(), 1e-6);
        assertEquals(0.3f, video.getAlpha(), 1e-6);
    }

    /**
     * Pause, idle, resume stands in for the user leaving and coming back, which is when
     * auto-minimize is tried.
     */
    void leave() {
        controller.pause();
        idle();
        controller.resume();
    }

    /**
     * deleteDialogShown and isCustomViewShown each block auto-minimize; after isCancelled is set
     * one more leave still does not minimize, and the next does, as a see-through popup with the
     * popup toast shown once. With homeSetting on, the window is touchable and the minimize toast
     * also shows only once.
     */
    @Test
    public void leavingOnWatchPageMinimizesWithFirstTimeToast() {
        start(true);
        activity.deleteDialogShown = true;
        leave();
        activity.deleteDialogShown = false;
        activity.isCustomViewShown = true;
        leave();
        activity.isCancelled = true;
        leave();
        assertFalse(Minimize_Activity.isMinimized);
        leave();
        assertTrue(Minimize_Activity.isMinimized);
        assertFalse(touchable());
        assertEquals(activity.getString(R.string.auto_popup_toast), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        reconnect();
        leave();
        assertTrue(Minimize_Activity.isMinimized);
        assertEquals(toasts, ShadowToast.shownToastCount());
        pref("PREFS_HOME", "homeSetting", true);
        reconnect();
        leave();
        assertTrue(touchable());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.auto_minimize_toast_1)));
        reconnect();
        leave();
        assertTrue(touchable());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /**
     * Every shown dialog is cast to AlertDialog, so any other dialog type would throw
     * ClassCastException.
     */
    List<CharSequence> dialogTitles() {
        List<CharSequence> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            titles.add(shadowOf((AlertDialog) d).getTitle());
        }
        return titles;
    }

    @Test
    public void restoreBringsActivityFrontAndVideoBackIntoPage() {
        noExplanations();
        start(true);
        click(R.id.fab2);
        // The notification's restore intent wraps this broadcast action; sending it must start the
        // activity with REORDER_TO_FRONT.
        assertEquals("Wakeup_To_Restore_Notification", shadowOf(service.restoreIntent).getSavedIntent().getAction());
        app.sendBroadcast(new Intent("Wakeup_To_Restore_Notification"));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Minimize_Activity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Each condition set here should produce a dialog on restore: ad playing, download
        // running, a pending purchase (which also resets purchaseStatus to "none"), and the
        // restore request flag.
        pref("adPlaying_Shared_Preferences", "adPlaying", true);
        Minimize_Service.isDownloadRunning = true;
        activity.purchaseStatus = "pending";
        Minimize_Service.restoreRequested = true;
        activity.titleText = new TextView(activity);
        View repeat = activity.findViewById(R.id.action_button);
        repeat.setVisibility(View.GONE);
        reconnect();
        assertFalse(Minimize_Activity.isMinimized);
        assertSame(activity.findViewById(R.id.swipe_refresh), Minimize_Activity.webView.getParent());
        assertTrue(lastLoaded().contains("webkitExitFullscreen()"));
        assertEquals(0f, service.overlayView.getAlpha(), 0);
        assertFalse(touchable());
        assertEquals(View.VISIBLE, repeat.getVisibility());
        List<CharSequence> titles = dialogTitles();
        assertTrue(titles.contains(activity.getString(R.string.stop_download_title)));
        assertTrue(titles.contains("Transaction status Pending"));
        assertTrue(titles.contains(activity.getString(R.string.notice_dialog_title)));
        assertEquals("none", activity.purchaseStatus);
        assertFalse(Minimize_Service.restoreRequested);
        // A second restore without the ad adds no dialogs, and once restored the broadcast no
        // longer starts the activity.
        pref("adPlaying_Shared_Preferences", "adPlaying", false);
        reconnect();
        assertEquals(titles.size(), dialogTitles().size());
        app.sendBroadcast(new Intent("Wakeup_To_Restore_Notification"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The ghost broadcast does nothing while nothing is minimized; on a touchable floating window
     * it makes it non-touchable, hides webView and applies the stored 0.3 opacity to the overlay.
     */
    @Test
    public void ghostFromNotificationMakesFloatingWindowSeeThrough() {
        noExplanations();
        start(true);
        opacity(0.3f);
        app.sendBroadcast(new Intent("Ghost_In_Place_Notification"));
        idle();
        assertFalse(Minimize_Service.overlayHidden);
        click(R.id.fab2);
        assertTrue(touchable());
        app.sendBroadcast(new Intent("Ghost_In_Place_Notification"));
        idle();
        assertFalse(touchable());
        assertEquals(0f, Minimize_Activity.webView.getAlpha(), 0);
        assertEquals(0.3f, service.overlayView.getAlpha(), 1e-6);
        assertTrue(Minimize_Service.overlayHidden);
    }

    boolean tap() {
        return tapped() != null;
    }

    /**
     * The help overlay is taken to be the top decor child when it is a clickable FrameLayout whose
     * first child is a TextView; the text is read after the click and idle, and null means no
     * overlay is left.
     */
    CharSequence tapped() {
        ViewGroup d = (ViewGroup) activity.getWindow().getDecorView();
        View top = d.getChildAt(d.getChildCount() - 1);
        if (!(top instanceof FrameLayout && top.isClickable()
                && ((ViewGroup) top).getChildAt(0) instanceof TextView)) return null;
        top.performClick();
        idle();
        return ((TextView) ((ViewGroup) top).getChildAt(0)).getText();
    }

    /**
     * Clearing the static webView and isMinimized makes the launch build a fresh page instead of
     * reusing one from an earlier pass.
     */
    void launchWithHelp() {
        Minimize_Activity.webView = null;
        Minimize_Activity.isMinimized = false;
        pref("shouldShowFrunHelp", "showFrunHelp", true);
        launch(null);
        assertTrue(activity.isFrunHelpShowing);
    }

    /**
     * Help counts as ended when nothing is left to tap, the flag is cleared, the drawer is hidden
     * and the pref is stored as false.
     */
    void assertHelpEnded() {
        assertFalse(tap());
        assertFalse(activity.isFrunHelpShowing);
        assertEquals(View.GONE, activity.navigationView.getVisibility());
        assertFalse(app.getSharedPreferences("shouldShowFrunHelp", 0).getBoolean("showFrunHelp", true));
    }

    /**
     * Four variants come from the allow pref, adsFree with the remove-ads item hidden (v = 1), and
     * an installed paid package (v = 3). After the four first-run texts the drawer opens and a
     * tutorial with that variant's listener runs; the tap counts expected are 9, 8, 10 and 9.
     */
    @Test
    public void firstRunHelpThenDrawerTutorialForEachVariant() {
        Class<?>[] listeners = {TutorialListener.class, PremiumTutorialListener.class,
                AllowedTutorialListener.class, AllowedPremiumTutorialListener.class};
        int[] counts = {9, 8, 10, 9};
        for (int v = 0; v < 4; v++) {
            pref("allow_shared_prefs", "allow", v >= 2);
            if (v == 3) {
                PackageInfo paid = new PackageInfo();
                paid.packageName = "com.example.developer.minimizerpaidpatch";
                paid.versionName = "1.2";
                shadowOf(app.getPackageManager()).installPackage(paid);
            }
            launchWithHelp();
            if (v == 1) {
                activity.adsFree = true;
                activity.navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
            }
            for (int res : new int[] {R.string.tutorialDescClose, R.string.tutorialDescMinimize,
                    R.string.tutorialDesPopup, R.string.tutorialDersMaximize}) {
                assertEquals(activity.getString(res), tapped());
            }
            assertEquals(View.VISIBLE, activity.navigationView.getVisibility());
            assertTrue(activity.isFrunHelpShowing);
            assertSame(listeners[v], activity.tapTargetSequence.f.getClass());
            for (d.d.a.c_2 t : activity.tapTargetSequence.c) assertNotNull(t.a);
            int n = 0;
            while (tap()) n++;
            assertEquals(counts[v], n);
            assertHelpEnded();
        }
    }

    /**
     * Minimizing after one tap or after five both end the help and store it as shown.
     */
    @Test
    public void minimizingWhileHelpShowsCancelsIt() {
        noExplanations();
        for (int taps : new int[] {1, 5}) {
            launchWithHelp();
            Minimize_Activity.webView.loadUrl(WATCH);
            for (int i = 0; i < taps; i++) assertTrue(tap());
            click(R.id.fab2);
            assertTrue(Minimize_Activity.isMinimized);
            assertHelpEnded();
        }
    }
}
