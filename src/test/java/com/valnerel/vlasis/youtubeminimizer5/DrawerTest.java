/*
 * Drives each navigation drawer entry of the minimize activity the way a user would. The open
 * helper saves the first-run help as off and the mode allowance as given, launches, loads a watch
 * page and lists the service as running. The tap helper opens the drawer if needed, presses a row
 * and checks the drawer closed again. Each test then checks the entry's effect through
 * preferences, menu check states, dialogs, broadcasts or started intents. Entries that re-create
 * the activity are checked by recreated, which needs the same static web view, still on the watch
 * page, inside the new activity.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.core.shared.common.DownloadDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Each drawer entry, tapped in the open drawer as a user does. */
public class DrawerTest extends AppHarness {
    static final String WATCH = "https://m.youtube.com/watch?v=abc";

    /**
     * The preferences are committed before launch so setup reads them; the mode test passes true,
     * while the other tests open with the allowance off.
     */
    private void open(boolean allowed) {
        app.getSharedPreferences("shouldShowFrunHelp", 0).edit().putBoolean("showFrunHelp", false).commit();
        app.getSharedPreferences("allow_shared_prefs", 0).edit().putBoolean("allow", allowed).commit();
        launch(null);
        Minimize_Activity.webView.loadUrl(WATCH);
        listServiceRunning();
    }

    private void tap(int itemId) {
        // The menu button is clicked only when the drawer is hidden, so a second tap in one test,
        // such as flipping dark mode back, starts from an open drawer either way.
        if (!activity.navigationView.isShown()) {
            activity.findViewById(R.id.fab7).performClick();
        }
        assertTrue(tapDrawerRow(itemId));
        // Every entry is expected to close the drawer once its tap is handled.
        assertFalse(activity.navigationView.isShown());
    }

    /**
     * An unwritten key reads as false, so a missing preference counts as off.
     */
    private boolean pref(String file, String key) {
        return app.getSharedPreferences(file, 0).getBoolean(key, false);
    }

    /** The re-created activity holds the same page, bound to the service, video in its page. */
    private Minimize_Activity recreated(Minimize_Activity old) {
        // After a re-create the controller holds the new instance, which must differ from the old
        // one.
        activity = controller.get();
        assertNotSame(old, activity);
        assertSame(service, activity.service);
        // The web view is static, so re-creation must move that same instance under the new
        // activity's swipe_refresh container rather than build a new page.
        assertSame(activity.findViewById(R.id.swipe_refresh), Minimize_Activity.webView.getParent());
        assertEquals(WATCH, Minimize_Activity.webView.getUrl());
        assertFalse(Minimize_Activity.isMinimized);
        return activity;
    }

    @Test
    public void darkThemeFlipsAndReCreatesDarkWithThePage() {
        open(false);
        Minimize_Activity old = activity;
        tap(R.id.nav_dark_mode);
        assertTrue(pref("checkIfDark", "IsDarkThemeActive"));
        // The flip also loads a javascript: URL carrying the dark marker into the current page
        // before the activity is rebuilt.
        assertTrue(lastLoaded().startsWith("javascript:") && lastLoaded().contains("-dark-"));
        // The re-created activity is only checked after idle() has run the pending work.
        idle();
        assertTrue(recreated(old).isDarkTheme);
        assertDarkShown(true, android.graphics.Color.BLACK);
        tap(R.id.nav_dark_mode);
        idle();
        assertFalse(recreated(old).isDarkTheme);
        // Turning dark off restores the light bar color from a resource; assertDarkShown casts the
        // bar background to ColorDrawable to read it.
        assertDarkShown(false, androidx.core.content.ContextCompat.getColor(activity, 2131034319));
    }

    private void assertDarkShown(boolean checked, int barColor) {
        assertEquals(checked, activity.navigationView.getMenu().findItem(R.id.nav_dark_mode).isChecked());
        View bar = activity.findViewById(R.id.bottom_layout);
        assertEquals(barColor, ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void controlsPositionFlipsAndReCreatesWithBarAtBottom() {
        open(false);
        Minimize_Activity old = activity;
        tap(R.id.nav_controls_position);
        idle();
        assertTrue(pref("checkIfBottom", "IsBottomLayoutActive"));
        View bar = recreated(old).findViewById(R.id.bottom_layout);
        ViewGroup row = (ViewGroup) bar.getParent();
        // With the bottom layout active, the bar is the last child of its parent row.
        assertEquals(row.getChildCount() - 1, row.indexOfChild(bar));
    }

    @Test
    public void dimmingMusicAndAutoModeFlipTheirPrefsAndChecksAutoLeavesToFloatingWindow() {
        open(true);
        // modes[i] holds the preferences file and key that ids[i] must set, so both arrays have to
        // stay in the same order.
        String[][] modes = {{"shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode"},
                {"shouldEnableMusicMode", "enableMusicMode"}, {"PREFS_HOME", "homeSetting"}};
        int[] ids = {R.id.nav_dimming_mode, R.id.nav_music_mode, R.id.nav_auto_mode};
        for (int i = 0; i < ids.length; i++) {
            tap(ids[i]);
            assertTrue(pref(modes[i][0], modes[i][1]));
            assertTrue(activity.navigationView.getMenu().findItem(ids[i]).isChecked());
        }
        // A second tap on music turns it back off, so these entries toggle rather than only set.
        tap(R.id.nav_music_mode);
        assertFalse(pref("shouldEnableMusicMode", "enableMusicMode"));
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_music_mode).isChecked());
        // With auto mode left on, pausing moves the web view into the service overlay, and the
        // overlay flags must leave out FLAG_NOT_TOUCHABLE so the floating window takes touches.
        controller.pause();
        assertSame(service.overlayView, Minimize_Activity.webView.getParent());
        assertEquals(0, service.overlayParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void sleepTimerChoiceSendsItsMinutesToTheService() {
        open(false);
        tap(R.id.nav_sleep_timer);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choice index 1 is expected to send 30 in the timer extra of the ytm.sleeper.timer
        // broadcast and to leave the service holding a sleep timer.
        shadowOf(choices).clickOnItem(1);
        idle();
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "ytm.sleeper.timer".equals(i.getAction())).findFirst().get();
        assertEquals(30, sent.getIntExtra("timer", 0));
        assertNotNull(service.sleepTimer);
    }

    @Test
    public void downloadAsksForStorageThenOpensTheDialogForThePage() {
        open(false);
        tap(R.id.nav_download);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Download first asks for write storage with request code 556; feeding a granted result
        // back through onRequestPermissionsResult must open the download dialog for the current
        // watch URL.
        assertEquals(556, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(556, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        assertEquals(WATCH, DownloadDialog.videoUrl);
    }

    @Test
    public void showHelpStartsTheFirstRunHelp() {
        open(false);
        tap(R.id.nav_show_help);
        assertTrue(activity.isFrunHelpShowing);
    }

    @Test
    public void supportOpensMailChooserToTheFeedbackAddress() {
        open(false);
        tap(R.id.nav_support);
        // Support starts a chooser that wraps an ACTION_SENDTO mailto intent whose address is the
        // feedback string resource.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(app.getString(R.string.util_feedback_provider), mail.getData().getSchemeSpecificPart());
    }
}
