/*
 * Robolectric tests of the billing, ad and restore paths of Minimize_Activity. Each test starts
 * the app through start, which clears the help flag, seeds the ad counter and can register a store
 * billing service so the client connects. Helpers then feed purchase reports, either by broadcast
 * or by calling the purchase listener directly, and count the restore broadcasts. The main looper
 * is driven by hand so that delayed scripts and dialogs can be checked step by step; AppHarness
 * resets the shared static state before every test.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.unity3d.ads.UnityAds;

import d.b.a.a.d_2;
import d.b.a.a.g_2;
import d.b.a.a.h_2;
import d.b.a.a.j;
import d.b.a.a.v;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import minimizer.app.ui.helpers.SkuDetailsListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

public class BillingAdsTest extends AppHarness {
    /**
     * Purchase outcomes end with a broadcast of this action, so restores() counts how many
     * outcomes have been handled so far.
     */
    private static final String RESTORE = "Wakeup_To_Restore_Notification";
    private static final String PAUSE = "_ytrp_html5_video.pause();";
    private static final String PLAY = "_ytrp_html5_video.play();";

    // The service's creation adds one to ad_counter; store: a billing service the client can bind.
    private Minimize_Activity start(int adCounter, boolean store) throws Exception {
        // Clearing showFrunHelp keeps the drawer tutorial from starting and covering the views the
        // tests look for. commit, not apply, makes the write complete before launch reads it.
        app.getSharedPreferences("shouldShowFrunHelp", 0).edit().putBoolean("showFrunHelp", false).commit();
        prefs("ad_counter_preferences").edit().putInt("ad_counter", adCounter).commit();
        // A service that answers the store's bind action lets the billing client's bind resolve,
        // so setup can connect. Without it the client stays disconnected and billingFailed is set,
        // as the first test shows.
        if (store) {
            ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            pm.addServiceIfNotPresent(billing);
            pm.addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        }
        return launch(null);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * Builds an ads_free_patch purchase from extra JSON fields appended after productId, so each
     * fields string must start with a comma or be empty; the signature string is fixed.
     */
    private static h_2 purchase(String fields) throws Exception {
        return new h_2("{\"productId\":\"ads_free_patch\"" + fields + "}", "sig");
    }

    private long restores() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> RESTORE.equals(i.getAction())).count();
    }

    private MenuItem removeAds() {
        return activity.navigationView.getMenu().findItem(R.id.remove_ads);
    }

    private View shown(CharSequence text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Polls up to 200 times, sleeping 10 ms and draining the main looper each time, so replies
     * from other threads get their main-thread callbacks run. The assertion fails if the condition
     * still doesn't hold after about two seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sends the store's purchases-updated broadcast with response code 0 and one purchase JSON,
     * then idles so the receiver's work is done before the test checks.
     */
    private void storeReports(String json) {
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("responseCode", 0).putExtra("purchases", new String[]{json}));
        idle();
    }

    /**
     * Presses the positive button of the latest alert and checks that it was showing before and is
     * dismissed after. The dialog is returned so callers can compare it by identity with later
     * ones.
     */
    private static AlertDialog clickOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /**
     * Runs main-looper tasks one at a time while the next is due by now+millis, and returns true
     * as soon as the WebView's last load ends with script. If nothing matches, the clock is still
     * moved to the end, so calls in a row cover back-to-back windows: loads(PLAY, 499) then
     * loads(PLAY, 1) show that play arrives after 499 ms and by 500 ms.
     */
    private static boolean loads(String script, long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (looper.getNextScheduledTaskTime().toMillis() <= end) {
            looper.runOneTask();
            if (lastLoaded().endsWith(script)) {
                return true;
            }
        }
        idleFor(end - SystemClock.uptimeMillis());
        return false;
    }

    /**
     * Resolves isLightTheme in the dialog's own theme; any nonzero data means light.
     */
    private static boolean light(AlertDialog dialog) {
        TypedValue value = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    /**
     * With no store service the setup fails. Remove ads stays listed but disabled, and at this
     * counter neither the watch-video prompt nor the ad layout appears.
     */
    @Test
    public void billingUnavailableAtSetupDisablesRemoveAdsWithoutPromptBelowThreshold() throws Exception {
        start(2, false);
        assertTrue(activity.billingFailed);
        assertFalse(removeAds().isEnabled());
        assertTrue(removeAds().isVisible());
        assertNull(shown(activity.getString(R.string.watch_video_dialog_info)));
        assertEquals(View.GONE, activity.adLayout.getVisibility());
    }

    /**
     * One step higher on the counter, the prompt is due, but with billing failed it finds no view
     * to attach to yet, so no snackbar is made.
     */
    @Test
    public void billingUnavailableAtThresholdFindsNoViewForThePromptBeforeTheLayout() throws Exception {
        start(3, false);
        assertNull(activity.adPromptSnackbar);
        assertNull(shown(activity.getString(R.string.watch_video_dialog_info)));
    }

    /**
     * With the store connected, the watch-video prompt shows and Remove ads is enabled and
     * visible.
     */
    @Test
    public void connectedStoreWithKeptPurchaseHidesRemoveAdsAndShowsAdLayout() throws Exception {
        start(4, true);
        d_2 client = (d_2) activity.billingClient;
        assertTrue(client.a());
        assertFalse(activity.billingFailed);
        assertTrue(removeAds().isEnabled() && removeAds().isVisible());
        assertNotNull(shown(activity.getString(R.string.watch_video_dialog_info)));
        storeReports("{\"productId\":\"ads_free_patch\",\"purchaseToken\":\"t1\",\"acknowledged\":true}");
        // The store's service reconnects: the state listener queries the kept purchase.
        client.h.onServiceDisconnected(null);
        client.h.onServiceConnected(null, null);
        // The reconnect query finds the acknowledged purchase, so the token counts as usable,
        // Remove ads hides and the ad layout shows.
        assertTrue(activity.usableToken);
        assertFalse(removeAds().isVisible());
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
    }

    /**
     * Restores add up one per outcome: the first report sends 1. A list of two purchases sends one
     * each, making 3. A cancelled result, a v.k result with one purchase and a v.l result with a
     * null list add one each, making 6. Within a list the later purchase sets the status, so
     * pending replaces success; none of the last three calls changes it.
     */
    @Test
    public void purchaseUpdatesHandleEachPurchaseElseSendRestore() throws Exception {
        start(0, false);
        storeReports("{\"productId\":\"ads_free_patch\",\"purchaseToken\":\"t1\",\"acknowledged\":true}");
        assertTrue(activity.adsFree);
        assertEquals("success", activity.purchaseStatus);
        assertEquals(1, restores());
        activity.adsFree = false;
        activity.purchaseListener.a(v.l, Arrays.asList(purchase(",\"acknowledged\":true"), purchase(",\"purchaseState\":4")));
        assertTrue(activity.adsFree);
        assertEquals("pending", activity.purchaseStatus);
        assertEquals(3, restores());
        activity.purchaseListener.a(new g_2(1, "User canceled."), null);
        activity.purchaseListener.a(v.k, Collections.singletonList(purchase("")));
        activity.purchaseListener.a(v.l, null);
        assertEquals(6, restores());
        assertEquals("pending", activity.purchaseStatus);
    }

    /**
     * Without a store connection an unacknowledged purchase cannot be acknowledged and fails,
     * purchaseState 4 gives pending, and a purchase with no extra fields counts as success. Each
     * of the three calls sends one restore.
     */
    @Test
    public void handlePurchaseWithoutStoreAcknowledgeFailsPendingIsPending() throws Exception {
        start(0, false);
        Minimize_Activity.handlePurchase(activity, purchase(",\"purchaseToken\":\"t1\",\"acknowledged\":false"));
        assertFalse(activity.adsFree);
        assertEquals("failed", activity.purchaseStatus);
        Minimize_Activity.handlePurchase(activity, purchase(",\"purchaseState\":4,\"acknowledged\":true"));
        assertFalse(activity.adsFree);
        assertEquals("pending", activity.purchaseStatus);
        Minimize_Activity.handlePurchase(activity, purchase(""));
        assertTrue(activity.adsFree);
        assertEquals("success", activity.purchaseStatus);
        assertEquals(3, restores());
    }

    /**
     * With the store connected, the unacknowledged report for token t1 is acknowledged
     * asynchronously, so the test waits for success. A purchase with no token fails at once; one
     * with token zz fails only after the store answers and leaves adsFree false. Three outcomes
     * give three restores.
     */
    @Test
    public void connectedStoreAcknowledgesReportedPurchaseAndRefusesOthers() throws Exception {
        start(0, true);
        storeReports("{\"productId\":\"ads_free_patch\",\"purchaseToken\":\"t1\",\"acknowledged\":false}");
        await(() -> "success".equals(activity.purchaseStatus));
        assertTrue(activity.adsFree);
        activity.adsFree = false;
        Minimize_Activity.handlePurchase(activity, purchase(",\"acknowledged\":false"));
        assertEquals("failed", activity.purchaseStatus);
        activity.purchaseStatus = "none";
        Minimize_Activity.handlePurchase(activity, purchase(",\"purchaseToken\":\"zz\",\"acknowledged\":false"));
        await(() -> "failed".equals(activity.purchaseStatus));
        assertFalse(activity.adsFree);
        assertEquals(3, restores());
    }

    /**
     * For each status, the next restoreVideoView shows one dialog with the matching title and
     * message. OK resets the status to none, so a second restore adds no dialog and the latest one
     * stays the same. Only the success case hides Remove ads, which is why visibility is checked
     * before each round and false at the end.
     */
    @Test
    public void statusDialogShowsOnceOnNextRestoreAndButtonClosesIt() throws Exception {
        start(0, false);
        String[][] cases = {{"pending", "Transaction status Pending", "pending status"},
                {"error", "Transaction failed", "payment method"}, {"failed", "Transaction failed", "contact us"},
                {"success", "Ads removed!", "activated"}};
        for (String[] c : cases) {
            assertTrue(removeAds().isVisible());
            activity.purchaseStatus = c[0];
            activity.restoreVideoView();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], String.valueOf(shadowOf(dialog).getTitle()));
            assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains(c[2]));
            assertSame(dialog, clickOk());
            assertEquals("none", activity.purchaseStatus);
            activity.restoreVideoView();
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        }
        assertFalse(removeAds().isVisible());
    }

    /**
     * With no connected store no details arrive, so the purchase is marked failed and exactly one
     * restore is sent.
     */
    @Test
    public void queryPurchasesFailsWithoutDetailsAndRestores() throws Exception {
        start(0, false);
        Minimize_Activity.queryPurchases(activity);
        assertEquals("failed", activity.purchaseStatus);
        assertEquals(1, restores());
    }

    /**
     * fab7 opens the drawer, and tapping the Remove ads row runs the store query. That query
     * yields no details here (one failure, one restore), and the drawer is closed afterwards.
     */
    @Test
    public void drawerRemoveAdsQueriesTheStore() throws Exception {
        start(0, true);
        activity.findViewById(R.id.fab7).performClick();
        assertTrue(tapDrawerRow(R.id.remove_ads));
        await(() -> "failed".equals(activity.purchaseStatus));
        assertEquals(1, restores());
        assertFalse(activity.navigationView.isShown());
    }

    /**
     * After the failed query, a details list handed straight to SkuDetailsListener takes the
     * success branch and starts the purchase flow. The flow ends cancelled, which sends the second
     * restore and leaves the status at none and adsFree false.
     */
    @Test
    public void skuDetailsStartPurchaseFlowThatEndsCancelled() throws Exception {
        start(0, true);
        Minimize_Activity.queryPurchases(activity);
        await(() -> "failed".equals(activity.purchaseStatus));
        assertEquals(1, restores());
        activity.purchaseStatus = "none";
        new SkuDetailsListener(activity).a(v.l,
                Collections.singletonList(new j("{\"productId\":\"ads_free_patch\",\"type\":\"subs\"}")));
        idle();
        assertEquals(2, restores());
        assertEquals("none", activity.purchaseStatus);
        assertFalse(activity.adsFree);
    }

    /**
     * The restore instructions dialog follows the stored IsDarkThemeActive flag: a light theme
     * when false, a dark one when true, and the activity's isDarkTheme takes the same value. The
     * message starts with the restore text and contains the instructions title and all five steps.
     */
    @Test
    public void restoreDialogShowsFiveStepsInPreferredThemeAndOkCloses() throws Exception {
        start(0, false);
        for (boolean dark : new boolean[]{false, true}) {
            prefs("checkIfDark").edit().putBoolean("IsDarkThemeActive", dark).commit();
            Minimize_Activity.showRestoreDialog(activity);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.dialog_title_restore), String.valueOf(shadowOf(dialog).getTitle()));
            String message = String.valueOf(shadowOf(dialog).getMessage());
            assertTrue(message.startsWith(activity.getString(R.string.dialog_message_restore)));
            int[] steps = {R.string.title_instructions, R.string.instructions_step_1, R.string.instructions_step_2,
                    R.string.instructions_step_3, R.string.instructions_step_4, R.string.instructions_step_5};
            for (int step : steps) {
                assertTrue(message.contains(activity.getString(step)));
            }
            assertEquals(!dark, light(dialog));
            assertEquals(dark, activity.isDarkTheme);
            clickOk();
        }
    }

    /**
     * Drives the Unity Ads callbacks by hand. Ready sets the action to notMinimize, an error sets
     * it back to minimize, and ready also dismisses an open ready snackbar. Start sets adPlaying
     * and pauses the page video. A skipped finish keeps the counter at 5; a completed one resets
     * it to 0, clears adPlaying and frunAd_Bool, sets minimize and plays the video 500 ms later.
     * After that, ready no longer changes the action.
     */
    @Test
    public void unityAdsCallbacksSetActionPausePlayAndCounter() throws Exception {
        start(0, false);
        // Here showVideoAd opens neither a dialog nor another activity.
        Minimize_Activity.showVideoAd(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        SharedPreferences action = prefs("action_Shared_Preferences");
        SharedPreferences playing = prefs("adPlaying_Shared_Preferences");
        Minimize_Activity.UnityAdsListener ads = activity.new UnityAdsListener();
        ads.onUnityAdsReady("video");
        assertEquals("notMinimize", action.getString("action_String", null));
        ads.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "video");
        assertEquals("minimize", action.getString("action_String", null));
        activity.readySnackbar = Snackbar.make(activity.drawerLayout, "ready", Snackbar.LENGTH_INDEFINITE);
        activity.readySnackbar.k();
        ads.onUnityAdsReady("video");
        assertNull(shown("ready"));
        ads.onUnityAdsStart("video");
        assertTrue(playing.getBoolean("adPlaying", false));
        assertTrue(lastLoaded().endsWith(PAUSE));
        prefs("ad_counter_preferences").edit().putInt("ad_counter", 5).commit();
        ads.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        assertEquals(5, prefs("ad_counter_preferences").getInt("ad_counter", -1));
        ads.onUnityAdsFinish("video", UnityAds.FinishState.COMPLETED);
        assertEquals(0, prefs("ad_counter_preferences").getInt("ad_counter", -1));
        assertFalse(playing.getBoolean("adPlaying", true));
        assertFalse(prefs("frunAd_Prefs").getBoolean("frunAd_Bool", true));
        assertEquals("minimize", action.getString("action_String", null));
        assertFalse(loads(PLAY, 499));
        assertTrue(loads(PLAY, 1));
        ads.onUnityAdsReady("video");
        assertEquals("minimize", action.getString("action_String", null));
    }

    /**
     * A shared page URL minimizes the app and starts an activity for result with request code
     * 4568. An OK result restores the WebView into swipeRefresh, and the video plays after 999 ms
     * and by 1000 ms.
     */
    @Test
    public void watchAdResultRestoresAndPlaysAfterASecond() throws Exception {
        start(0, false);
        app.sendBroadcast(new Intent("share_URL_Intent").putExtra("video_URL", "https://m.youtube.com/watch?v=abc#dialog"));
        idle();
        ShadowActivity.IntentForResult shared = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4568, shared.requestCode);
        assertTrue(Minimize_Activity.isMinimized);
        shadowOf(activity).receiveResult(shared.intent, Activity.RESULT_OK, null);
        assertFalse(Minimize_Activity.isMinimized);
        assertSame(activity.swipeRefresh, Minimize_Activity.webView.getParent());
        assertFalse(loads(PLAY, 999));
        assertTrue(loads(PLAY, 1));
    }
}
