/*
 * Tests the activity's startup checks against a StubServer that serves allow_check.txt,
 * version_check.txt and ads_try.txt from a temporary folder, its URL handed over through the
 * "app.server" system property before launch. Each answer drives one effect: "1" stores the allow
 * pref and enables modes, a version two above the installed one blocks the app with the version
 * page and update dialog, and a number sets adThreshold. assertUnchanged states the defaults every
 * other answer must leave alone.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;

import java.nio.file.Files;
import java.nio.file.Path;

import minimizer.app.ui.listeners.UpdateCheckListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

public class ServerChecksTest extends AppHarness {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    /**
     * go() alone starts no server, hence the null check.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    // Serves the given answers (null = no file, so a 404) and launches the activity
    private void start(String allow, String version, String ads) throws Exception {
        // Each answer is written with a trailing newline; a null answer leaves its file out so the
        // server returns 404.
        Path dir = tmp.newFolder().toPath();
        String[] names = {"allow_check.txt", "version_check.txt", "ads_try.txt"};
        String[] texts = {allow, version, ads};
        for (int i = 0; i < 3; i++)
            if (texts[i] != null) Files.writeString(dir.resolve(names[i]), texts[i] + "\n");
        server = StubServer.start(dir);
        System.setProperty("app.server", server.url());
        go();
    }

    private void go() {
        app.getSharedPreferences("shouldShowFrunHelp", 0).edit().putBoolean("showFrunHelp", false).commit();
        launch(null);
    }

    private int installed() throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    private boolean allowStored() {
        return app.getSharedPreferences("allow_shared_prefs", 0).contains("allow");
    }

    /**
     * Presses the button, runs posted work, and returns the activity it started, or null if none.
     */
    private Intent click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The latest dialog must be showing and carry the update title from the app's string
     * resources.
     */
    private AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(2131689478), String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    private void assertUnchanged() {
        assertFalse(allowStored());
        assertFalse(activity.isVersionBlocked);
        assertEquals(4, activity.adThreshold);
        assertNotEquals("file:///android_asset/version_block.html", Minimize_Activity.webView.getUrl());
    }

    @Test
    public void withoutServerNothingChangesAndStoreFailureOnlyLogs() throws Exception {
        go();
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("UpdateCheckListener").isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(ShadowLog.getLogsForTag("UpdateCheckListener").isEmpty());
        assertUnchanged();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Menu menu = activity.navigationView.getMenu();
        assertFalse(menu.findItem(R.id.nav_music_mode).isEnabled());
        assertFalse(menu.findItem(R.id.nav_auto_mode).isVisible());
    }

    @Test
    public void allowOneStoresAllowAndKeepsModesEnabled() throws Exception {
        start("1", null, null);
        assertTrue(app.getSharedPreferences("allow_shared_prefs", 0).getBoolean("allow", false));
        Menu menu = activity.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_music_mode).isEnabled());
        assertTrue(menu.findItem(R.id.nav_dimming_mode).isEnabled());
        assertTrue(menu.findItem(R.id.nav_auto_mode).isVisible());
    }

    @Test
    public void otherAnswersChangeNothing() throws Exception {
        // None of these answers count: "0" is not "1", installed + 1 is not far enough ahead to
        // block, and "many" is not a number.
        start("0", String.valueOf(installed() + 1), "many");
        assertUnchanged();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreadableAnswersChangeNothing() throws Exception {
        start(null, null, null);
        assertUnchanged();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionShowsUpdateDialogAndVersionPage() throws Exception {
        start(null, String.valueOf(installed() + 2), null);
        assertTrue(activity.isVersionBlocked);
        assertEquals("file:///android_asset/version_block.html", Minimize_Activity.webView.getUrl());
        Intent market = click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
    }

    @Test
    public void adsThresholdNumberIsUsed() throws Exception {
        start(null, null, "2");
        assertEquals(2, activity.adThreshold);
    }

    /**
     * Calls the listener directly: with false no dialog appears; with "99.0" and true the update
     * dialog appears, and its negative button closes it without starting anything.
     */
    @Test
    public void storeUpdateOffersStorePageOrClosesDialog() throws Exception {
        go();
        UpdateCheckListener listener = new UpdateCheckListener(activity);
        listener.a("5.0", false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        listener.a("99.0", true);
        AlertDialog dialog = updateDialog();
        assertNull(click(dialog, AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());

        // No store app answers the market link: the store's web page opens
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Only the web URL gets a resolver, and checkActivities(true) makes starting an
        // unresolvable intent fail, so the market link cannot open and the positive button falls
        // back to the store's web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        listener.a("99.0", true);
        Intent page = click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(web), page.getData());
    }
}
