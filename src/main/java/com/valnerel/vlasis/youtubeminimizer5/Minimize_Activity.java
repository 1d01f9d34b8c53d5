/*
 * Hosts one shared ad-blocking WebView on the YouTube mobile site and moves it between this
 * activity's SwipeRefreshLayout and the overlay window of the bound Minimize_Service, either as a
 * touch-through popup or as a draggable floating window, and back through restoreVideoView.
 * onCreate runs blocking server checks, and onStart either calls setupActivity or binds to a
 * running service with restoreOnConnect set, which serviceConnection consumes. setupActivity
 * connects billing, registers receivers, wires the controls, loads a page and starts the service,
 * and onPause minimizes on video pages. Billing callbacks only write purchaseStatus, which
 * restoreVideoView later turns into a one-time dialog.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.b.a.g_2;
import b.b.a.h_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import app.core.shared.common.DownloadDialog;
import app.core.shared.common.HoloUpdateDialogNegativeListener;
import app.core.shared.common.HoloUpdateDialogPositiveListener;
import app.core.shared.common.UpdateDialogNegativeListener;
import app.core.shared.common.UpdateDialogPositiveListener;
import app.core.shared.common.UrlFetchTask;
import app.minimize.ui.callbacks.AdsRemovedDeviceDarkListener;
import app.minimize.ui.callbacks.AdsRemovedDeviceLightListener;
import app.minimize.ui.callbacks.AdsRemovedHoloDarkListener;
import app.minimize.ui.callbacks.AdsRemovedHoloLightListener;
import app.minimize.ui.callbacks.DimHintDeviceDarkNegativeListener;
import app.minimize.ui.callbacks.DimHintDeviceDarkPositiveListener;
import app.minimize.ui.callbacks.DimHintDeviceLightNegativeListener;
import app.minimize.ui.callbacks.DimHintDeviceLightPositiveListener;
import app.minimize.ui.callbacks.DimHintHoloDarkNegativeListener;
import app.minimize.ui.callbacks.DimHintHoloDarkPositiveListener;
import app.minimize.ui.callbacks.DimHintHoloLightNegativeListener;
import app.minimize.ui.callbacks.DimHintHoloLightPositiveListener;
import app.minimize.ui.callbacks.DimHintTimer;
import app.minimize.ui.callbacks.FailedDeviceDarkListener;
import app.minimize.ui.callbacks.FailedDeviceLightListener;
import app.minimize.ui.callbacks.FailedHoloDarkListener;
import app.minimize.ui.callbacks.FailedHoloLightListener;
import app.minimize.ui.callbacks.FailedPendingDeviceDarkListener;
import app.minimize.ui.callbacks.FailedPendingDeviceLightListener;
import app.minimize.ui.callbacks.FailedPendingHoloDarkListener;
import app.minimize.ui.callbacks.FailedPendingHoloLightListener;
import app.minimize.ui.callbacks.PendingDeviceDarkListener;
import app.minimize.ui.callbacks.PendingDeviceLightListener;
import app.minimize.ui.callbacks.PendingHoloDarkListener;
import app.minimize.ui.callbacks.PendingHoloLightListener;
import app.minimize.ui.callbacks.VideoTouchListener;
import app.shared.ui.helpers.UiHelpers;
import app.youtubeminimizer.ui.dialog.DarkThemeRestoreListener;
import app.youtubeminimizer.ui.dialog.HoloDarkRestoreListener;
import app.youtubeminimizer.ui.dialog.HoloLightRestoreListener;
import app.youtubeminimizer.ui.dialog.LightThemeRestoreListener;
import minimizer.app.ui.helpers.AllowedPremiumTutorialListener;
import minimizer.app.ui.helpers.AllowedTutorialListener;
import minimizer.app.ui.helpers.NoticeDialog;
import minimizer.app.ui.helpers.PremiumTutorialListener;
import minimizer.app.ui.helpers.SkuDetailsListener;
import minimizer.app.ui.helpers.TutorialListener;
import minimizer.app.ui.listeners.UpdateCheckListener;
import d.b.a.a.a0;
import d.b.a.a.c0;
import d.b.a.a.c_2;
import d.b.a.a.e_2;
import d.b.a.a.g0;
import d.b.a.a.i_2;
import d.b.a.a.p;
import d.b.a.a.v;
import d.b.a.a.w;
import d.b.a.a.y;
import d.b.a.a.z;
import d.d.a.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.json.JSONObject;

/**
 * Activity that shows the YouTube WebView and can move it into the overlay window owned by
 * Minimize_Service, either as a pass-through popup or as a draggable floating window.
 *
 * This activity hosts the shared web view and takes it back from Minimize_Service's floating
 * overlay when restoring. It also shows the dimming hint and the purchase status dialogs.
 *
 * Static helpers below take the activity as an explicit parameter. The static state is shared with
 * Minimize_Service and the listener classes.
 */
public class Minimize_Activity extends h_2 implements b.q.h_2 {

    // Shared static state
    public static boolean isMinimized = false;
    /**
     * Static, so one page object outlives activity recreation: setupActivity creates it only while
     * it is null and otherwise reattaches the existing one. Its parent is either swipeRefresh or
     * service.overlayView. Every move removes it from one before adding it to the other, because
     * addView throws IllegalStateException for a child that still has a parent.
     */
    public static AdblockWebView webView;
    /**
     * Assigned as the last step of onCreate. The static receivers and showDialog reach the live
     * activity only through this reference. A weak reference does not keep a finished activity in
     * memory, so get() returns null once that instance has been collected.
     */
    public static WeakReference<Minimize_Activity> activityRef;

    // Member variables
    public Context context;
    // Whether the uninstall dialog was shown.
    public boolean deleteDialogShown = false;
    /**
     * True from onServiceConnected until onServiceDisconnected or onStop. onStop unbinds only
     * while it is true, because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    public boolean isBound = false;
    /**
     * onPause minimizes automatically only while this is false. onRequestPermissionsResult sets it
     * to false on both the granted and the refused path.
     */
    public boolean isAdsRemoved = false;
    /**
     * Set by showFrunHelp and showTutorial while a tap-target sequence runs, and cleared by
     * showFrunHelp's callback c. Both minimize methods check it, call a() on tapTargetSequence,
     * and store the first-run help as seen before the page leaves the activity.
     */
    public boolean isFrunHelpShowing = false;
    // Set when the page is to be taken back from the service once it connects.
    public boolean restoreOnConnect = false;
    /**
     * Set to true when a purchase arrives already acknowledged or its acknowledgment reports code
     * 0. showTutorial then takes the shorter target list, as it does when the paid patch is
     * installed.
     */
    public boolean adsFree = false;
    // Whether the billing client failed to connect.
    public boolean billingFailed = false;
    // Whether the version block page is shown instead of the last page.
    public boolean isVersionBlocked = false;
    /**
     * Holds "none", "success", "failed", "pending" or "error". Billing callbacks write it, and
     * restoreVideoView maps it to one dialog and sets it back to "none", so each outcome appears
     * once, at the next restore. It must never be null, because a string switch on null throws
     * NullPointerException.
     */
    public String purchaseStatus = "none";

    /**
     * Null until the first onServiceConnected, and it keeps its last value after a disconnect.
     * restoreVideoView, both minimize methods and the sleep-timer tap dereference it, so they rely
     * on a completed connection.
     */
    public Minimize_Service service;
    /**
     * A new client is created on every setupActivity run. queryPurchases and handlePurchase cast
     * it to d.b.a.a.d_2 to call its methods.
     */
    public c_2 billingClient;
    /**
     * The "checkIfDark" preferences file, assigned in setupActivity. Dialog theme checks read
     * IsDarkThemeActive through it, so it must be assigned before they run. The drawer's dark-mode
     * entry toggles the same key.
     */
    public SharedPreferences prefs;

    /**
     * Toggles Minimize_Service.shufflePlaylist. The page-load handlers show it only on video URLs
     * containing "&list=" and turn shuffle off when that part is missing.
     */
    public ImageButton playlistButton;
    /**
     * On playlist pages it toggles Minimize_Service.playlistLoop, on other video pages repeatOne.
     * It stays highlighted while either flag is on.
     */
    public ImageButton repeatButton;
    /**
     * Opens showStopServiceDialog. Its label and a second back press within 2000 ms click it as
     * well.
     */
    public ImageButton closeButton;

    /**
     * applyDarkTheme paints it black and applyLightTheme paints it with color resource 2131034319.
     */
    public ConstraintLayout bottomLayout;
    /**
     * The billing listener in setupActivity makes it visible when a purchase with productId
     * "ads_free_patch" is found.
     */
    public ConstraintLayout adLayout;
    /**
     * The window's content frame. Full-screen video views from the page are placed over it, and
     * error and download snackbars are anchored to it.
     */
    public ViewGroup rootView;

    /**
     * Holds webView whenever the page is not minimized. A pull reloads the current page.
     */
    public SwipeRefreshLayout swipeRefresh;
    public DrawerLayout drawerLayout;
    /**
     * The progress bar inside the current download snackbar. A "start" broadcast replaces it, and
     * an "update" that finds it null rebuilds it.
     */
    public ProgressBar progressBar;

    // Whether the dark theme is active.
    public boolean isDarkTheme;
    /**
     * Assigned only in SnackbarStatusReceiver's "finish" branch. restoreVideoView calls showDialog
     * only while it is non-null, so a pending restoreRequested waits until a download has finished
     * in this instance.
     */
    public TextView titleText;
    /**
     * Shows the remaining sleep time that CountdownReceiver delivers. Tapping it cancels
     * service.sleepTimer and hides it again.
     */
    public TextView statusText;
    /**
     * Label of playlistButton. A tap clicks the button, and page loads show or hide both together.
     */
    public TextView playlistLabel;
    /**
     * Label of repeatButton. A tap clicks the button, and page loads show or hide both together.
     */
    public TextView repeatLabel;

    /**
     * Replaced on every "start" and "finish" broadcast, so it always refers to the newest download
     * snackbar. Close buttons, showDialog and the stop-service dialog call a(DISMISS_EVENT_MANUAL)
     * on it.
     */
    public Snackbar downloadSnackbar;
    public Snackbar snackbar;
    /**
     * The themes desaturate its icon and change its tint. The onResume poller gives it a click
     * handler that scrolls the page back to the top.
     */
    public FloatingActionButton fab;
    /**
     * The drawer whose items setupActivity hides, checks or disables from preferences and billing
     * results. showTutorial reads the children of its first child view.
     */
    public NavigationView navigationView;
    /**
     * The sequence that runs now, from showFrunHelp or showTutorial. showTutorial overwrites the
     * one from showFrunHelp, and both minimize methods call a() on whatever is stored here.
     */
    public d_2 tapTargetSequence;

    // Number of counted openings after which an ad prompt is shown.
    public int adThreshold = 4;
    /**
     * Set by ShareVideoReceiver, which minimizes by itself, so the next onPause skips its own
     * minimize. onPause clears it afterwards.
     */
    public boolean isCustomViewShown = false;
    /**
     * Set before recreate() in onDrawerItemSelected, so the pause caused by recreating does not
     * minimize the page. onPause clears it afterwards.
     */
    public boolean isCancelled = false;
    /**
     * A link from an ACTION_SEND intent given to onCreate. The string "null", not a null
     * reference, means nothing was shared. Any other value makes setupActivity load the link
     * instead of the saved page.
     */
    public String lastAction = "null";

    public boolean hasPendingAction = false;
    /**
     * Null until setupActivity runs, which sets it to "not_null". onServiceConnected calls
     * setupActivity only while it is null, so an instance that already ran setup only restores the
     * page on a later connect.
     */
    public String pendingAction = null;
    public boolean wasResumed = false;

    // Broadcast receivers
    public BroadcastReceiver mainReceiver;
    public BroadcastReceiver auxReceiver;
    public BroadcastReceiver extraReceiver;

	// This handles the screen dimming:
    public CountDownTimer countDownTimer;
    /**
     * Created in onResume to run updateRunnable. onPause removes that callback from it.
     */
    public Handler handler;
    public Runnable handlerTask;

    /**
     * Every bindService call in this class passes this connection: the ones in onStart,
     * onActivityResult and setupActivity. onServiceConnected therefore runs after each of those
     * binds.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast holds only for the binder that Minimize_Service returns inside this
            // process.
            Minimize_Service.LocalBinder binder = (Minimize_Service.LocalBinder) iBinder;
            service = binder.getService();
            isBound = true;
            // restoreOnConnect is consumed on the first connect after it is set and cleared at the end,
            // so later reconnects skip the restore. setupActivity runs only when no action is
            // pending, while restoreVideoView runs either way.
            if (restoreOnConnect) {
                // if no pending action -> treat as normal start
                if (pendingAction == null) {
                    setupActivity();
                }
                // Runs after service has been assigned above, because restoreVideoView empties
                // service.overlayView and updates the service's window.
                restoreVideoView();
                restoreOnConnect = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag changes. service still points to the old object, so code that tests
            // service != null does not see the disconnect.
            isBound = false;
        }
    };

    /**
     * Passed to the billing client as its purchases-updated listener in setupActivity. With result
     * code 0 and a non-null list, each purchase goes through handlePurchase, which sets
     * purchaseStatus. Any other result only sends the broadcast and leaves purchaseStatus
     * unchanged.
     */
    public final i_2 purchaseListener = new i_2() {
        @Override
        public void a(d.b.a.a.g_2 billingResult, List<d.b.a.a.h_2> purchases) {
            if (billingResult.a == 0 && purchases != null) {
                for (d.b.a.a.h_2 purchase : purchases) {
                    Minimize_Activity.handlePurchase(Minimize_Activity.this, purchase);
                }
            } else {
                Intent pushNotificationIntent = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(pushNotificationIntent);
            }
        }
    };

    /**
     * Receives the result of the acknowledgment started in handlePurchase, either directly from
     * that method or later from the work it scheduled. Code 0 turns adsFree on and records
     * "success", and any other code records "failed". Both paths send the same broadcast action.
     */
    public final d.b.a.a.b_2 acknowledgeListener = new d.b.a.a.b_2() {
        @Override
        public void a(d.b.a.a.g_2 billingResult) {
            if (billingResult.a == 0) {
                adsFree = true;
                purchaseStatus = "success";
                Intent pushNotificationIntent = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(pushNotificationIntent);
            } else {
                purchaseStatus = "failed";
                Intent pushNotificationIntent = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(pushNotificationIntent);
            }
        }
    };

    /**
     * Static and called from receivers, so every step goes through activityRef.get() and needs a
     * live activity. It cancels notification 1326, the same id the download-cancel paths clear,
     * and shows a NoticeDialog. The dialog style follows the API level and isDarkTheme, which is
     * used as stored and not reread from preferences.
     */
    public static void showDialog() {
        NotificationManager notificationManager =
                (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1326);
        // The style rule most dialogs here follow: API 22 (LOLLIPOP_MR1) and above get
        // DeviceDefault alert themes, older releases Holo dialog themes, each in a dark and a
        // light variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (activityRef.get().isDarkTheme) {
                NoticeDialog dialog = new NoticeDialog(
                        activityRef.get(),
                        android.R.style.Theme_DeviceDefault_Dialog_Alert, true);
                dialog.show();
            } else {
                NoticeDialog dialog = new NoticeDialog(
                        activityRef.get(),
                        android.R.style.Theme_DeviceDefault_Light_Dialog_Alert, true);
                dialog.show();
            }
        } else {
            if (activityRef.get().isDarkTheme) {
                NoticeDialog dialog = new NoticeDialog(
                        activityRef.get(),
                        android.R.style.Theme_Holo_Dialog, true);
                dialog.show();
            } else {
                NoticeDialog dialog = new NoticeDialog(
                        activityRef.get(),
                        android.R.style.Theme_Holo_Light_Dialog, true);
                dialog.show();
            }
        }
        // downloadSnackbar may never have been created. The catch lets the dialog path finish in that
        // case.
        try {
            activityRef.get().downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
        } catch (NullPointerException ignored) {
        }
    }

    // Walks through the drawer menu entries with a tap-target tutorial
    public static void showTutorial(Minimize_Activity activity) {
        // Set first, so the flag stays true even when building the targets below throws.
        // showFrunHelp's callback calls this method inside a catch that swallows such a failure.
        activity.isFrunHelpShowing = true;
        // The NavigationView's first child is cast to NavigationMenuView, and targets are read
        // from its child 1 upward, so child 0 never gets one. The indexes are positions, so
        // inserting or hiding a drawer item shifts every target after it.
        NavigationMenuView navView = (NavigationMenuView) activity.navigationView.getChildAt(0);
        SharedPreferences prefs = activity.getSharedPreferences("allow_shared_prefs", Context.MODE_PRIVATE);
        // The allow flag is written by onCreate when the server answers "1". Together with the
        // paid check it selects one of four target lists: not allowed and free 9, not allowed and
        // paid 8, allowed and free 10, allowed and paid 9. The counts step by one along the same
        // two conditions under which setupActivity hides remove_ads and nav_auto_mode.
        boolean allowed = prefs.getBoolean("allow", false);

        if (!allowed) {
            if (!activity.isPaidPatchInstalled() && !activity.adsFree) {
                d_2 sequence = new d_2(activity);
                // Nine targets for children 1 to 9, stored in the same order in the array.
                d.d.a.c_2[] targets = new d.d.a.c_2[9];
                d.d.a.c_2 target;
                target = d.d.a.c_2.c(navView.getChildAt(1), activity.getString(2131689747));
                // Every target in all four branches gets the same settings: i is color resource
                // 2131034319, which applyLightTheme also uses, followed by e(0.9f), z = true and d
                // = 26.
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[0] = target;
                target = d.d.a.c_2.c(navView.getChildAt(2), activity.getString(2131689560));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[1] = target;
                target = d.d.a.c_2.c(navView.getChildAt(3), activity.getString(2131689687));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[2] = target;
                target = d.d.a.c_2.c(navView.getChildAt(4), activity.getString(2131689789));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[3] = target;
                target = d.d.a.c_2.c(navView.getChildAt(5), activity.getString(2131689766));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[4] = target;
                target = d.d.a.c_2.c(navView.getChildAt(6), activity.getString(2131689761));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[5] = target;
                target = d.d.a.c_2.c(navView.getChildAt(7), activity.getString(2131689604));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[6] = target;
                target = d.d.a.c_2.c(navView.getChildAt(8), activity.getString(2131689777));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[7] = target;
                target = d.d.a.c_2.c(navView.getChildAt(9), activity.getString(2131689691));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[8] = target;
                Collections.addAll(sequence.c, targets);
                // Each branch attaches its own listener class: TutorialListener here, and
                // PremiumTutorialListener, AllowedTutorialListener and
                // AllowedPremiumTutorialListener in the others.
                sequence.f = new TutorialListener(activity);
                // Stored before c() is called, so the minimize methods call a() on this sequence
                // rather than on the one from showFrunHelp.
                activity.tapTargetSequence = sequence;
                sequence.c();
            } else {
                d_2 sequence = new d_2(activity);
                // Eight targets for children 1 to 8. The entry for string 2131689747 is left out,
                // and every other string moves up one child.
                d.d.a.c_2[] targets = new d.d.a.c_2[8];
                d.d.a.c_2 target;
                target = d.d.a.c_2.c(navView.getChildAt(1), activity.getString(2131689560));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[0] = target;
                target = d.d.a.c_2.c(navView.getChildAt(2), activity.getString(2131689687));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[1] = target;
                target = d.d.a.c_2.c(navView.getChildAt(3), activity.getString(2131689789));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[2] = target;
                target = d.d.a.c_2.c(navView.getChildAt(4), activity.getString(2131689766));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[3] = target;
                target = d.d.a.c_2.c(navView.getChildAt(5), activity.getString(2131689761));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[4] = target;
                target = d.d.a.c_2.c(navView.getChildAt(6), activity.getString(2131689604));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[5] = target;
                target = d.d.a.c_2.c(navView.getChildAt(7), activity.getString(2131689777));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[6] = target;
                target = d.d.a.c_2.c(navView.getChildAt(8), activity.getString(2131689691));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[7] = target;
                Collections.addAll(sequence.c, targets);
                sequence.f = new PremiumTutorialListener(activity);
                activity.tapTargetSequence = sequence;
                sequence.c();
            }
        } else {
            if (!activity.isPaidPatchInstalled() && !activity.adsFree) {
                d_2 sequence = new d_2(activity);
                // Ten targets for children 1 to 10. String 2131689564 becomes the second target,
                // after the same first entry as in the free list.
                d.d.a.c_2[] targets = new d.d.a.c_2[10];
                d.d.a.c_2 target;
                target = d.d.a.c_2.c(navView.getChildAt(1), activity.getString(2131689747));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[0] = target;
                target = d.d.a.c_2.c(navView.getChildAt(2), activity.getString(2131689564));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[1] = target;
                target = d.d.a.c_2.c(navView.getChildAt(3), activity.getString(2131689560));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[2] = target;
                target = d.d.a.c_2.c(navView.getChildAt(4), activity.getString(2131689687));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[3] = target;
                target = d.d.a.c_2.c(navView.getChildAt(5), activity.getString(2131689789));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[4] = target;
                target = d.d.a.c_2.c(navView.getChildAt(6), activity.getString(2131689766));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[5] = target;
                target = d.d.a.c_2.c(navView.getChildAt(7), activity.getString(2131689761));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[6] = target;
                target = d.d.a.c_2.c(navView.getChildAt(8), activity.getString(2131689604));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[7] = target;
                target = d.d.a.c_2.c(navView.getChildAt(9), activity.getString(2131689777));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[8] = target;
                target = d.d.a.c_2.c(navView.getChildAt(10), activity.getString(2131689691));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[9] = target;
                Collections.addAll(sequence.c, targets);
                sequence.f = new AllowedTutorialListener(activity);
                activity.tapTargetSequence = sequence;
                sequence.c();
            } else {
                d_2 sequence = new d_2(activity);
                // Nine targets for children 1 to 9. This is the allowed list without its first
                // entry, so string 2131689564 comes first.
                d.d.a.c_2[] targets = new d.d.a.c_2[9];
                d.d.a.c_2 target;
                target = d.d.a.c_2.c(navView.getChildAt(1), activity.getString(2131689564));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[0] = target;
                target = d.d.a.c_2.c(navView.getChildAt(2), activity.getString(2131689560));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[1] = target;
                target = d.d.a.c_2.c(navView.getChildAt(3), activity.getString(2131689687));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[2] = target;
                target = d.d.a.c_2.c(navView.getChildAt(4), activity.getString(2131689789));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[3] = target;
                target = d.d.a.c_2.c(navView.getChildAt(5), activity.getString(2131689766));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[4] = target;
                target = d.d.a.c_2.c(navView.getChildAt(6), activity.getString(2131689761));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[5] = target;
                target = d.d.a.c_2.c(navView.getChildAt(7), activity.getString(2131689604));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[6] = target;
                target = d.d.a.c_2.c(navView.getChildAt(8), activity.getString(2131689777));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[7] = target;
                target = d.d.a.c_2.c(navView.getChildAt(9), activity.getString(2131689691));
                target.i = 2131034319;
                target.e(0.9f);
                target.z = true;
                target.d = 26;
                targets[8] = target;
                Collections.addAll(sequence.c, targets);
                sequence.f = new AllowedPremiumTutorialListener(activity);
                activity.tapTargetSequence = sequence;
                sequence.c();
            }
        }
    }

    // This can be used anywhere to switch to the dark theme.
    public static void applyDarkTheme(Minimize_Activity activity) {
        // Saturation 0 turns the fab icon grey. applyLightTheme builds the same filter with
        // saturation 1, which leaves colors unchanged, so switching back needs no separate clear
        // call.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        activity.fab.setColorFilter(filter);
        activity.bottomLayout.setBackgroundColor(Color.BLACK);
        activity.fab.setBackgroundTintList(ColorStateList.valueOf(Color.DKGRAY));
        // Toggle buttons are only highlighted here when their mode is on. A button whose mode is
        // off keeps its current background.
        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
            UiHelpers.setBackgroundColorRes(activity, android.R.color.darker_gray,
                    activity.repeatButton);
        }
        if (Minimize_Service.shufflePlaylist) {
            UiHelpers.setBackgroundColorRes(activity, android.R.color.darker_gray,
                    activity.playlistButton);
        }
        // Builds a javascript: URL that appends a stylesheet link to the page body. loadUrl runs a
        // javascript: URL inside the current document instead of navigating, so the page stays
        // where it is. The href is only a path, so it resolves against the loaded page's origin.
        // Every call appends another link element.
        String css = "javascript:";
        css = css + "var fileref = document.createElement('link');";
        css = css + "fileref.rel = 'stylesheet';";
        css = css + "fileref.type = 'text/css';";
        css = css + "fileref.href = '" + "/yts/cssbin/mobile-c3-dark-2x-vflp-06Tf.css'" + ";";
        css = css + "document.getElementsByTagName('body')[0].appendChild(fileref)";
        // webView must be non-null here. applySavedTheme calls this after every page load that
        // reaches 100 percent, and restoreVideoView calls it as well.
        webView.loadUrl(css);
    }

    // Applies the saved theme: a checked "Dark theme" entry and applyDarkTheme, else applyLightTheme.
    public final void applySavedTheme() {
        // Only the dark branch changes the menu item. The light branch leaves its checked state as
        // it is.
        if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
            navigationView.getMenu().findItem(R.id.nav_dark_mode).setCheckable(true).setChecked(true);
            applyDarkTheme(this);
        } else {
            applyLightTheme(this);
        }
    }

    // This can be used anywhere to switch to the light theme.
    public static void applyLightTheme(Minimize_Activity activity) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        activity.fab.setColorFilter(filter);
        // The bar and the fab tint both use color resource 2131034319, the same value showTutorial
        // assigns to its targets.
        activity.bottomLayout.setBackgroundColor(
                ContextCompat.getColor(activity, 2131034319));
        activity.fab.setBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(activity, 2131034319)));
        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
            // In the light theme, active toggle buttons use color resource 2131034318.
            UiHelpers.setBackgroundColorRes(activity, 2131034318, activity.repeatButton);
        }
        if (Minimize_Service.shufflePlaylist) {
            UiHelpers.setBackgroundColorRes(activity, 2131034318, activity.playlistButton);
        }
        String css = "javascript:";
        css = css + "var fileref = document.createElement('link');";
        css = css + "fileref.rel = 'stylesheet';";
        css = css + "fileref.type = 'text/css';";
        css = css + "fileref.href = '" + "/yts/cssbin/mobile-c3-light-2x-vfleWTdtN.css'" + ";";
        css = css + "document.getElementsByTagName('body')[0].appendChild(fileref)";
        webView.loadUrl(css);
    }

    /**
     * Asks the billing client for details of the single product "ads_free_patch" as type "subs".
     * Every answer, failures included, reaches a SkuDetailsListener built for this activity. When
     * client.a() is false, the listener gets v.m with no list at once. When scheduling with c(...)
     * returns null, it gets client.e(). Otherwise the answer comes later from the scheduled p
     * task, which is given a 30000 ms limit.
     */
    public static void queryPurchases(Minimize_Activity activity) {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("ads_free_patch");
        List<String> skuList1 = new ArrayList<>(skuList);

        d.b.a.a.d_2 client = (d.b.a.a.d_2) activity.billingClient;
        SkuDetailsListener listener = new SkuDetailsListener(activity);
        if (!client.a()) {
            listener.a(v.m, null);
        } else if (TextUtils.isEmpty("subs")) {
            d.f.b.b.e.e.a_2.g("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.a(v.g, null);
        } else {
            ArrayList<w> products = new ArrayList<>();
            for (String skuWithType : skuList1) {
                // An empty product id ends the query with IllegalArgumentException before anything
                // is scheduled.
                if (TextUtils.isEmpty(skuWithType)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }

                products.add(new w(skuWithType, null));
            }

            Future<?> futureTask = (Future<?>) client.c(new p(client, "subs", products, null, listener), 30000L, new a0(listener));
            if (futureTask == null) {
                listener.a(client.e(), null);
            }
        }
    }

    /**
     * A static accessor that takes the activity as an explicit argument, like the other static
     * helpers here.
     */
    public static boolean isDarkThemeOn(Minimize_Activity activity) {
        return activity.isDarkTheme;
    }

    /**
     * Stores the flag and returns the same value, so a caller can use the call as an expression.
     */
    public static boolean setDarkTheme(Minimize_Activity activity, boolean darkTheme) {
        activity.isDarkTheme = darkTheme;
        return darkTheme;
    }

    public static SharedPreferences getPreferences(Minimize_Activity activity) {
        return activity.prefs;
    }
    /**
     * Created and registered in onResume, and unregistered in onPause. cleanupAndExit unregisters
     * it again inside a catch, because by then it may already be unregistered.
     */
    public BroadcastReceiver shareVideoReceiver;
    /**
     * Registered in setupActivity for "ytm.sleeper.timer.tick" and unregistered only in
     * cleanupAndExit.
     */
    public BroadcastReceiver countdownReceiver;
    /**
     * Registered in setupActivity for "video_snackbar_post" and unregistered only in
     * cleanupAndExit.
     */
    public BroadcastReceiver snackbarStatusReceiver;

    /**
     * Reposts itself to check the scroll position every 500 ms. It is created in onResume and
     * removed in onPause.
     */
    public Runnable updateRunnable;
    public Snackbar statusSnackbar;

    /**
     * Reads IsDarkThemeActive from prefs into isDarkTheme, so prefs must already be set by
     * setupActivity. It then builds the restore text: the message, a blank line, the instructions
     * title, a blank line, and steps 1 to 5, each on its own line. Each of the four style variants
     * passes its own listener class for the OK button.
     */
    public static void showRestoreDialog(Minimize_Activity minimize_activity) {
        if (minimize_activity.prefs.getBoolean("IsDarkThemeActive", false)) {
            minimize_activity.isDarkTheme = true;
        } else {
            minimize_activity.isDarkTheme = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            b.b.a.g_2.a_2 builder;
            if (minimize_activity.isDarkTheme) {
                builder = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                builder.h(R.string.dialog_title_restore);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(minimize_activity.getString(R.string.dialog_message_restore));
                // System.getProperty("line.separator") gives "\n" on Android, so two in a row
                // leave one blank line.
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(minimize_activity.getString(R.string.title_instructions));
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(minimize_activity.getString(R.string.instructions_step_1));
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(minimize_activity.getString(R.string.instructions_step_2));
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(minimize_activity.getString(R.string.instructions_step_3));
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(minimize_activity.getString(R.string.instructions_step_4));
                stringBuilder.append(System.getProperty("line.separator"));
                stringBuilder.append(minimize_activity.getString(R.string.instructions_step_5));
                builder.a.h = stringBuilder.toString();
                builder.g(minimize_activity.getString(R.string.ok), new DarkThemeRestoreListener(minimize_activity));
                builder.a.c = R.drawable.ic_restore_black_24dp;
                UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
                // Returns so the light variant below, which shares this branch's scope, is not
                // built as well.
                return;
            }
            builder = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.h(R.string.dialog_title_restore);
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append(minimize_activity.getString(R.string.dialog_message_restore));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(minimize_activity.getString(R.string.title_instructions));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(minimize_activity.getString(R.string.instructions_step_1));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(minimize_activity.getString(R.string.instructions_step_2));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(minimize_activity.getString(R.string.instructions_step_3));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(minimize_activity.getString(R.string.instructions_step_4));
            stringBuilder3.append(System.getProperty("line.separator"));
            stringBuilder3.append(minimize_activity.getString(R.string.instructions_step_5));
            builder.a.h = stringBuilder3.toString();
            builder.g(minimize_activity.getString(R.string.ok), new LightThemeRestoreListener(minimize_activity));
            builder.a.c = R.drawable.ic_restore_white_24dp;
            UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
        } else if (minimize_activity.isDarkTheme) {
            b.b.a.g_2.a_2 builder2 = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_Holo_Dialog);
            builder2.h(R.string.dialog_title_restore);
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(minimize_activity.getString(R.string.dialog_message_restore));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(minimize_activity.getString(R.string.title_instructions));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(minimize_activity.getString(R.string.instructions_step_1));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(minimize_activity.getString(R.string.instructions_step_2));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(minimize_activity.getString(R.string.instructions_step_3));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(minimize_activity.getString(R.string.instructions_step_4));
            stringBuilder2.append(System.getProperty("line.separator"));
            stringBuilder2.append(minimize_activity.getString(R.string.instructions_step_5));
            builder2.a.h = stringBuilder2.toString();
            builder2.g(minimize_activity.getString(R.string.ok), new HoloDarkRestoreListener(minimize_activity));
            builder2.a.c = R.drawable.ic_restore_black_24dp;
            UiHelpers.showAlert(builder2, Window.FEATURE_NO_TITLE, false, false);
        } else {
            b.b.a.g_2.a_2 builder3 = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_Holo_Light_Dialog);
            builder3.h(R.string.dialog_title_restore);
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append(minimize_activity.getString(R.string.dialog_message_restore));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(minimize_activity.getString(R.string.title_instructions));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(minimize_activity.getString(R.string.instructions_step_1));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(minimize_activity.getString(R.string.instructions_step_2));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(minimize_activity.getString(R.string.instructions_step_3));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(minimize_activity.getString(R.string.instructions_step_4));
            stringBuilder4.append(System.getProperty("line.separator"));
            stringBuilder4.append(minimize_activity.getString(R.string.instructions_step_5));
            builder3.a.h = stringBuilder4.toString();
            builder3.g(minimize_activity.getString(R.string.ok), new HoloLightRestoreListener(minimize_activity));
            builder3.a.c = R.drawable.ic_restore_white_24dp;
            UiHelpers.showAlert(builder3, Window.FEATURE_NO_TITLE, false, false);
        }
    }

    /**
     * Shows the "video" placement only when it is ready. Otherwise nothing happens and nothing
     * retries.
     */
    public static void showVideoAd(Minimize_Activity minimize_activity) {
        if (UnityAds.isReady("video")) {
            UnityAds.show(minimize_activity, "video");
        }
    }

    /**
     * Classifies one purchase from its JSON in purchase.c. A purchaseState other than 4, including
     * a missing field read as 1, counts as completed. An acknowledged purchase unlocks adsFree at
     * once, and an unacknowledged one is acknowledged first and settles through
     * acknowledgeListener. State 4 records "pending". Every outcome sends the same broadcast
     * action.
     */
    public static void handlePurchase(Minimize_Activity minimize_activity, d.b.a.a.h_2 purchase) {
        d.b.a.a.g_2 responseCode;
        // purchaseState 4 marks a pending purchase
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            // A missing "acknowledged" field reads as true, so such a purchase unlocks the ad-free
            // state without an acknowledgment call.
            if (purchase.c.optBoolean("acknowledged", true)) {
                minimize_activity.adsFree = true;
                minimize_activity.purchaseStatus = "success";
                minimize_activity.sendBroadcast(new Intent("Wakeup_To_Restore_Notification"));
            } else {
                JSONObject jSONObject = purchase.c;
                // The token comes from "token", with "purchaseToken" as the fallback. When both
                // are missing, org.json's optString returns "", and the empty-token check below
                // turns that into v.j.
                String optString = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
                if (optString == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                d.b.a.a.a_2 builder = new d.b.a.a.a_2(null);
                builder.a = optString;
                c_2 client = minimize_activity.billingClient;
                d.b.a.a.b_2 listener = minimize_activity.acknowledgeListener;
                d.b.a.a.d_2 clientImpl = (d.b.a.a.d_2) client;
                // Four cases produce a response code at once: client.a() false gives v.m, an empty
                // token v.j, clientImpl.n false v.b, and a null result from scheduling the c0 work
                // gives clientImpl.e(). Only when scheduling succeeds does the method return early
                // and leave the listener call to the scheduled work.
                if (clientImpl.a()) {
                    if (TextUtils.isEmpty(builder.a)) {
                        d.f.b.b.e.e.a_2.g("BillingClient", "Please provide a valid purchase token.");
                        responseCode = v.j;
                    } else if (!clientImpl.n) {
                        responseCode = v.b;
                    } else if (clientImpl.c(new c0(clientImpl, builder, listener), 30000L, new g0(listener)) == null) {
                        responseCode = clientImpl.e();
                    } else {
                        return;
                    }
                } else {
                    responseCode = v.m;
                }
                // Every immediate outcome reaches acknowledgeListener here, which records "failed"
                // unless the code's a field is 0.
                listener.a(responseCode);
            }
        } else {
            if ((purchase.c.optInt("purchaseState", 1) == 4 ? 2 : 1) == 2) {
                // Pending purchases are not acknowledged here. "pending" makes the next restore
                // show the pending dialog.
                minimize_activity.purchaseStatus = "pending";
                Intent intent = new Intent("Wakeup_To_Restore_Notification");
                minimize_activity.sendBroadcast(intent);
            } else {
                minimize_activity.purchaseStatus = "error";
                Intent intent2 = new Intent("Wakeup_To_Restore_Notification");
                minimize_activity.sendBroadcast(intent2);
            }
        }
    }

    /**
     * Converts dp to pixels as densityDpi / 160 * dp. At 480 dpi, 150 dp gives 3.0 * 150 = 450 px;
     * at 160 dpi the value is unchanged.
     */
    public static float dpToPx(float f, Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / 160.0f * f;
    }

    /**
     * Shuts the app down: it stores or clears the page to reopen, unregisters receivers, releases
     * the service's locks, finishes the task's activities, stops the service and ends the process
     * with System.exit(0). Ending the process also resets every static field, including webView
     * and the Minimize_Service flags, so the next launch starts with a new page object.
     */
    public final void cleanupAndExit() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1324);
        SharedPreferences sharedPreferences = getSharedPreferences("reset_homescreen_prefs", MODE_PRIVATE);
        // With reset_homescreen set, the saved page is cleared and the flag turned off, so
        // setupActivity falls back to its default page next time. Both writes use commit() because
        // System.exit follows in this method and an apply() writes to disk asynchronously.
        if (sharedPreferences.getBoolean("reset_homescreen", false)) {
            getSharedPreferences("thisIsTheLastPage", MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences("reset_homescreen_prefs", MODE_PRIVATE).edit().putBoolean("reset_homescreen", false).commit();
        } else if (webView != null && webView.getUrl() != null && webView.getUrl().startsWith("https://m.youtube.com/")) {
            // Otherwise the URL is saved only when it starts with the mobile YouTube prefix tested
            // above. Asset error pages, other sites and a missing URL leave the stored value as it
            // was.
            getSharedPreferences("thisIsTheLastPage", MODE_PRIVATE).edit().putString("loadTheLastPage", webView.getUrl()).commit();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onPause already removed it or setupActivity never ran. Each
        // call has its own catch, so one failure does not skip the others.
        try {
            unregisterReceiver(this.shareVideoReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unregisterReceiver(this.countdownReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unregisterReceiver(this.snackbarStatusReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            // The catch covers a null service when the activity never bound. A lock that is not
            // held is left alone.
            if (this.service.wakeLock != null && this.service.wakeLock.isHeld()) {
                this.service.wakeLock.release();
            }
        } catch (NullPointerException ignored) {
        }
        try {
            if (this.service.wifiLock != null && this.service.wifiLock.isHeld()) {
                this.service.wifiLock.release();
            }
        } catch (NullPointerException ignored) {
        }
        // Finishes this task's activities before the service is stopped and the process ends.
        finishAffinity();
        try {
            // stopForeground(true) also removes the service's notification. service is null when
            // the activity never bound, and the catch absorbs that.
            this.service.stopForeground(true);
            this.service.stopSelf();
        } catch (NullPointerException ignored) {
        }
        // Ends the process at once, so nothing after this line runs.
        System.exit(0);
    }

    // Whether the ad-free patch was bought.
    public boolean usableToken = false;
    public TextView progressText;

    /**
     * Set by the billing listener in setupActivity when the ad prompt is due. Its action calls
     * a(DISMISS_EVENT_MANUAL) on it.
     */
    public Snackbar adPromptSnackbar;

    /**
     * Builds this instance's whole UI around the shared webView and starts the service. It runs
     * from onStart when the service is not running yet, from onActivityResult, and from
     * onServiceConnected for a fresh instance that is restoring. The theme must be set before
     * setContentView, and views are looked up only after it.
     */
    public final void setupActivity() {
        // Marks setup as done first, so an onServiceConnected that arrives later does not call
        // setupActivity a second time.
        pendingAction = "not_null";

        context = this;

        // The same "checkIfDark" file that the drawer's dark-mode entry writes. Its value selects
        // the Indigo or the Blue app theme.
        prefs = this.getSharedPreferences("checkIfDark",
                Context.MODE_PRIVATE);
        isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);

        // setTheme only affects views inflated after it, so it must stay above setContentView
        // further down.
        if(isDarkTheme) {
            setTheme(R.style.AppTheme_NoActionBar_Indigo);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_Blue);
        }

        // Set up the billing client and connect to the billing service.
        YouTube_Minimizer application = YouTube_Minimizer.instance;
        i_2 updatesListener = purchaseListener;
        // Both YouTube_Minimizer.instance and purchaseListener must be non-null. If either is
        // missing, setup stops with IllegalArgumentException before any view is built.
        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (updatesListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // A new client for each run, with purchaseListener as its updates listener and true as its
        // first argument.
        d.b.a.a.d_2 client = new d.b.a.a.d_2(true, application, updatesListener);
        billingClient = client;
        // Handles the result of connecting. With code 0 it queries "subs" purchases and marks the
        // ad-free token when a purchase's productId is "ads_free_patch". Each other outcome,
        // including each purchase with a different product id, checks whether the ad prompt is
        // due. A non-zero code also sets billingFailed.
        e_2 stateListener = new e_2() {
            public void a(d.b.a.a.g_2 billingResult) {
                if (billingResult.a == 0) {
                    d.b.a.a.d_2 clientImpl = (d.b.a.a.d_2) billingClient;
                    d.b.a.a.h_2.a_2 purchasesResult;
                    if (!clientImpl.a()) {
                        purchasesResult = new d.b.a.a.h_2.a_2(v.m, null);
                    } else if (TextUtils.isEmpty("subs")) {
                        d.f.b.b.e.e.a_2.g("BillingClient", "Please provide a valid SKU type.");
                        purchasesResult = new d.b.a.a.h_2.a_2(v.g, null);
                    } else {
                        // future.get blocks the thread that delivered this result for up to 5000
                        // ms.
                        Future<?> future = clientImpl.c(new d.b.a.a.m(clientImpl, "subs"), 5000L, null);
                        try {
                            purchasesResult = (d.b.a.a.h_2.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException | CancellationException e) {
                            purchasesResult = new d.b.a.a.h_2.a_2(v.n, null);
                        } catch (Exception e) {
                            purchasesResult = new d.b.a.a.h_2.a_2(v.k, null);
                        }
                    }
                    List<d.b.a.a.h_2> queryPurchases = purchasesResult.a;
                    if (queryPurchases != null && queryPurchases.size() != 0) {
                        // The ad-prompt check runs once for each purchase in the list whose
                        // productId is not "ads_free_patch".
                        for (int i = 0; i < purchasesResult.a.size(); i++) {
                            if (purchasesResult.a.get(i).c.optString("productId").equals("ads_free_patch")) {
                                // A match sets usableToken, hides the remove-ads drawer entry and
                                // shows adLayout. navigationView and adLayout are assigned later
                                // in setupActivity, so this path expects the listener to run after
                                // that point.
                                usableToken = true;
                                navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
                                adLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (!isPaidPatchInstalled()) {
                                    // The prompt is due once the stored ad_counter is at least
                                    // adThreshold: with the default 4, counts of 4 and more
                                    // qualify. A completed video ad resets the counter to 0 in
                                    // UnityAdsListener.
                                    if (getSharedPreferences("ad_counter_preferences", MODE_PRIVATE).getInt("ad_counter", 0) >= adThreshold) {
                                        // The ad SDK is initialized and a new UnityAdsListener
                                        // registered each time the prompt is due. That listener's
                                        // ready callback calls showVideoAd while frunAd_Bool is
                                        // still true.
                                        UnityAdsListener unityAdsListener = new UnityAdsListener();
                                        UnityAds.initialize(Minimize_Activity.this, "YOUR_UNITY_GAME_ID", false);
                                        UnityAds.addListener(unityAdsListener);
                                        try {
                                            // Snackbar.make throws IllegalArgumentException when
                                            // it finds no suitable parent view, as when
                                            // drawerLayout is still null because this listener ran
                                            // before findViewById assigned it. The catch then
                                            // drops the prompt.
                                            adPromptSnackbar = Snackbar.make(drawerLayout, getResources().getString(R.string.watch_video_dialog_info), Snackbar.LENGTH_INDEFINITE);
                                            adPromptSnackbar.setAction(getString(R.string.watch_video_dialog_no), view -> adPromptSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL));
                                            adPromptSnackbar.k();
                                        } catch (IllegalArgumentException ignored) {
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (!isPaidPatchInstalled()) {
                            if (getSharedPreferences("ad_counter_preferences", MODE_PRIVATE).getInt("ad_counter", 0) >= adThreshold) {
                                UnityAdsListener unityAdsListener = new UnityAdsListener();
                                UnityAds.initialize(Minimize_Activity.this, "YOUR_UNITY_GAME_ID", false);
                                UnityAds.addListener(unityAdsListener);
                                try {
                                    adPromptSnackbar = Snackbar.make(drawerLayout, getResources().getString(R.string.watch_video_dialog_info), Snackbar.LENGTH_INDEFINITE);
                                    adPromptSnackbar.setAction(getString(R.string.watch_video_dialog_no), view -> adPromptSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL));
                                    adPromptSnackbar.k();
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                        }
                    }
                } else {
                    // billingFailed is read once, near the end of setupActivity, to disable the
                    // remove-ads entry. It only has that effect when this listener ran before that
                    // point.
                    billingFailed = true;
                    if (!isPaidPatchInstalled()) {
                        if (getSharedPreferences("ad_counter_preferences", MODE_PRIVATE).getInt("ad_counter", 0) >= adThreshold) {
                            UnityAdsListener unityAdsListener = new UnityAdsListener();
                            UnityAds.initialize(Minimize_Activity.this, "YOUR_UNITY_GAME_ID", false);
                            UnityAds.addListener(unityAdsListener);
                            try {
                                adPromptSnackbar = Snackbar.make(drawerLayout, getResources().getString(R.string.watch_video_dialog_info), Snackbar.LENGTH_INDEFINITE);
                                adPromptSnackbar.setAction(getString(R.string.watch_video_dialog_no), view -> adPromptSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL));
                                adPromptSnackbar.k();
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                }
            }
        };
        // The connection for the new client starts inline here. The log texts show that client.a
        // value 1 means connecting and 3 closed, and every failure below resets it to 0. Each
        // failure reports a code straight to stateListener, so that listener can run before the
        // rest of setupActivity.
        if (client.a()) {
            d.f.b.b.e.e.a_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            stateListener.a(v.l);
        } else {
            int connectionState = client.a;
            if (connectionState == 1) {
                d.f.b.b.e.e.a_2.g("BillingClient",
                        "Client is already in the process of connecting to billing service.");
                stateListener.a(v.d_5);
            } else if (connectionState == 3) {
                d.f.b.b.e.e.a_2.g("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                stateListener.a(v.m);
            } else {
                // Marks the client as connecting before the bind, so another connect attempt
                // during the bind takes the branch above.
                client.a = 1;
                y broadcastManager = client.d_5;
                z purchasesReceiver = broadcastManager.b;
                Context receiverContext = broadcastManager.a;
                IntentFilter purchasesFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // purchasesReceiver.c.b is registered for PURCHASES_UPDATED only while
                // purchasesReceiver.b is false, and the flag is then set, so repeated connects do
                // not register it twice.
                if (!purchasesReceiver.b) {
                    receiverContext.registerReceiver(purchasesReceiver.c.b, purchasesFilter);
                    purchasesReceiver.b = true;
                }
                d.f.b.b.e.e.a_2.d("BillingClient", "Starting in-app billing setup.");
                // client.h becomes the ServiceConnection passed to bindService below and carries
                // stateListener, so a successful bind reports its result later.
                client.h = client.new a_2(stateListener, null);
                Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                billingIntent.setPackage("com.android.vending");
                // Resolves the billing bind action within the com.android.vending package and uses
                // only the first match. The bind proceeds only when that match belongs to
                // com.android.vending and names a class, and it is then made explicit with that
                // component.
                List<ResolveInfo> services = client.f.getPackageManager().queryIntentServices(billingIntent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName componentName = new ComponentName(packageName, className);
                            Intent explicitIntent = new Intent(billingIntent);
                            explicitIntent.setComponent(componentName);
                            // client.b is sent as the "playBillingLibraryVersion" extra.
                            explicitIntent.putExtra("playBillingLibraryVersion", client.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE. A refused bind resets the state
                            // to 0 and reports v.c at once.
                            if (client.f.bindService(explicitIntent, client.h, 1)) {
                                d.f.b.b.e.e.a_2.d("BillingClient", "Service was bonded successfully.");
                            } else {
                                d.f.b.b.e.e.a_2.g("BillingClient", "Connection to Billing service is blocked.");
                                client.a = 0;
                                d.f.b.b.e.e.a_2.d("BillingClient", "Billing service unavailable on device.");
                                stateListener.a(v.c);
                            }
                        } else {
                            d.f.b.b.e.e.a_2.g("BillingClient", "The device doesn't have valid Play Store.");
                            client.a = 0;
                            d.f.b.b.e.e.a_2.d("BillingClient", "Billing service unavailable on device.");
                            stateListener.a(v.c);
                        }
                    } else {
                        client.a = 0;
                        d.f.b.b.e.e.a_2.d("BillingClient", "Billing service unavailable on device.");
                        stateListener.a(v.c);
                    }
                } else {
                    client.a = 0;
                    d.f.b.b.e.e.a_2.d("BillingClient", "Billing service unavailable on device.");
                    stateListener.a(v.c);
                }
            }
        }

        // Receive sleep timer ticks.
        countdownReceiver = new CountdownReceiver();
        // Ticks arrive as "ytm.sleeper.timer.tick" broadcasts with a "time" extra.
        // CountdownReceiver is static and finds this activity through activityRef.
        registerReceiver(countdownReceiver, new IntentFilter("ytm.sleeper.timer.tick"));

        // Receive video snackbar posts.
        snackbarStatusReceiver = new SnackbarStatusReceiver();
        // Download progress arrives as "video_snackbar_post" broadcasts whose snackbarStatus extra
        // is "start", "update" or "finish".
        registerReceiver(snackbarStatusReceiver, new IntentFilter("video_snackbar_post"));

        // Pick the layout with the controls at the bottom or at the top.
        SharedPreferences sharedPref = getSharedPreferences(
                "checkIfBottom", Context.MODE_PRIVATE);
        boolean isLayoutBottom = sharedPref.getBoolean("IsBottomLayoutActive", false);
        // Controls go at the bottom when IsBottomLayoutActive is true and at the top otherwise.
        // The drawer's controls-position entry flips this and recreates the activity.
        if (isLayoutBottom) {
            setContentView(R.layout.activity_minimize);
        } else {
            setContentView(R.layout.activity_minimize_top);
        }

        // Initialize the decor view.
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);

        // Initialize WebView if not already done, otherwise take it back from the overlay.
        if(webView == null) {
            // The first activity that runs setup creates the shared view with itself as its
            // context. Later instances reuse that same object.
            webView = new AdblockWebView(Minimize_Activity.this);
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Not yet bound when the service was not running: it gets the page back on connect
            if (service != null) {
                service.overlayView.removeAllViews();
            }
            // An existing page is kept: the page-loading block below is skipped, and the connect
            // that follows calls restoreVideoView.
            restoreOnConnect = true;
        }

        // Both lookups must come after setContentView. swipeRefresh becomes webView's parent just
        // below.
        adLayout = findViewById(R.id.ad_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        try {
            // The page may still sit in an earlier instance's layout
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // addView throws IllegalStateException when webView still has a parent, and the catch
            // absorbs it.
            swipeRefresh.addView(webView);
        } catch (IllegalStateException ignored) {
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        fab = findViewById(R.id.fab);
        ImageButton minimizeButton = findViewById(R.id.fab2);
        ImageButton ghostButton = findViewById(R.id.fab3);
        repeatButton = findViewById(R.id.action_button);
        playlistButton = findViewById(R.id.action_playlist);
        closeButton = findViewById(R.id.fab8);
        ImageButton drawerButton = findViewById(R.id.fab7);
        TextView minimizeLabel = findViewById(R.id.minimize_label);
        TextView ghostLabel = findViewById(R.id.ghost_label);
        repeatLabel = findViewById(R.id.action_button_label);
        playlistLabel = findViewById(R.id.action_playlist_label);
        TextView closeLabel = findViewById(R.id.fab_label);
        TextView drawerLabel = findViewById(R.id.drawer_label);
        statusText = findViewById(R.id.status_text);

        // Default overlay size and saved overlay position.
        if(Minimize_Service.overlayWidth == 0 && Minimize_Service.overlayHeight == 0){
            // Default overlay size, applied only when neither dimension has been set: 150 dp wide
            // and width / 1.78 high. At 480 dpi that is 450 px by round(252.8) = 253 px. Resizing
            // the floating window stores new values, and this check then keeps them.
            Minimize_Service.overlayWidth = Math.round(dpToPx(150.0F, Minimize_Activity.this));
            Minimize_Service.overlayHeight = Math.round(Minimize_Service.overlayWidth / 1.78F);
        }
        // Unbound, the saved position is applied at the next minimize
        if(service != null && Minimize_Service.overlayX != 1 && Minimize_Service.overlayY != 1 ){
            // Copies the saved position into the service's window params. Skipped when either
            // coordinate equals 1.
            WindowManager.LayoutParams params = service.overlayParams;
            params.x = Minimize_Service.overlayX;
            params.y = Minimize_Service.overlayY;
        }

        // Apply desktop user-agent on tablets.
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Tablets get a user-agent without the "Mobile" token. Both strings carry the device's
            // Android release, model and build id.
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.127 Safari/537.36");
        } else {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.127 Mobile Safari/537.36");
        }

        WebSettings settings = webView.getSettings();

        // Enable Javascript.
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // LOAD_NO_CACHE fetches each page from the network. The app cache is given the app's cache
        // directory and 33554432 bytes, which is 32 MiB.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(33554432L);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        // Remove scrollbars.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Enable settings.
        settings.setDomStorageEnabled(true);
        // Images load automatically, and the wide viewport follows the page's viewport tag.
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);

        // Expose the JavaScript bridge as "Android".
        webView.addJavascriptInterface(new Minimize_Service.JsBridge(Minimize_Activity.this), "Android");

        // Restore the page.
        if(!restoreOnConnect) {
            // Chooses the page to load when no existing page is being restored. A saved asset
            // error page is replaced by the site's home page. Otherwise a version block shows the
            // bundled block page, a shared link wins over the saved page, and the saved page falls
            // back to the home page when nothing was stored. The error-page test comes first, so
            // it also wins over a version block.
            if (getSharedPreferences("thisIsTheLastPage", MODE_PRIVATE).getString("loadTheLastPage", "https://m.youtube.com/").equals("file:///android_asset/no_internet_error.html") || getSharedPreferences("thisIsTheLastPage", MODE_PRIVATE).getString("loadTheLastPage", "https://m.youtube.com/").equals("file:///android_asset/general_webview_error.html")) {
                webView.loadUrl("https://m.youtube.com/");
            } else {
                if (isVersionBlocked) {
                    webView.loadUrl("file:///android_asset/version_block.html");
                } else {
                    if (!lastAction.equals("null")) {
                        // A youtu.be short link is rewritten to the mobile watch URL with the same
                        // id after v=.
                        webView.loadUrl(lastAction.replace("https://youtu.be/", "https://m.youtube.com/watch?v="));
                    } else {
                        webView.loadUrl(getSharedPreferences("thisIsTheLastPage", MODE_PRIVATE).getString("loadTheLastPage",
                                "https://m.youtube.com/"));
                    }
                }
            }
        }

        // Show an error page when loading fails.
        webView.setWebViewClient(new WebViewClient() {
            // Load errors arrive through the deprecated four-argument callback. The connectivity
            // check counts only cellular and Wi-Fi, so a device that is online through another
            // transport, such as Ethernet, gets the no-internet page.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                boolean connectedToANetwork = false;
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager != null) {
                    // Before API 23 the NetworkInfo type check is used, and from API 23 on the
                    // transports of the active network's capabilities.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        if (activeNetwork != null &&  activeNetwork.isConnected()) {
                            if(activeNetwork.getType() == android.net.ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                                connectedToANetwork = true;
                            }
                        }
                    } else {
                        Network network = connectivityManager.getActiveNetwork();
                        if (network != null) {
                            NetworkCapabilities nwc = connectivityManager.getNetworkCapabilities(network);
                            if(nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                                connectedToANetwork = true;
                            }
                        }
                    }
                }

                // Offline loads the bundled no-internet page. Online loads the general error page
                // and shows a snackbar with the error description, allowed up to three lines.
                if (!connectedToANetwork) {
                    webView.loadUrl("file:///android_asset/no_internet_error.html");
                } else {
                    webView.loadUrl("file:///android_asset/general_webview_error.html");
                    Snackbar generalErrorSnackbar = Snackbar.make(rootView, getString(R.string.webview_error) + description, Snackbar.LENGTH_INDEFINITE);
                    TextView textView = generalErrorSnackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setMaxLines(3);
                    generalErrorSnackbar.k();
                }
            }
        });

        // Handle full-screen video and update the controls when a page has loaded.
        webView.setWebChromeClient(new WebChromeClient() {
            // The full-screen view the page handed over, kept so onHideCustomView can remove it
            // again.
            private View customView;

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The controls update only when a load reaches 100 percent. A video URL contains
                // "://youtu.be/" or "youtube.com/watch?v=". A playlist is detected only by
                // "&list=", so a list parameter placed first in the query is not seen.
                if (progress == 100) {
                    // Show the video controls only on video pages.
                    if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl().contains("youtube.com/watch?v="))) {
                        repeatButton.setVisibility(View.VISIBLE);
                        repeatLabel.setVisibility(View.VISIBLE);
                        // The highlight follows the static flags: darker_gray in the dark theme,
                        // backgroundColorDark in the light theme.
                        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
                            if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                                repeatButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                            } else {
                                repeatButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                            }
                        } else {
                            repeatButton.setBackgroundColor(Color.TRANSPARENT);
                        }
                        if (webView.getUrl().contains("&list=")) {
                            playlistButton.setVisibility(View.VISIBLE);
                            playlistLabel.setVisibility(View.VISIBLE);
                            if (Minimize_Service.shufflePlaylist) {
                                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                                } else {
                                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                                }
                            } else {
                                playlistButton.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // This client uses the ic_home_drawer icons. The clients installed by
                            // restoreVideoView and by the minimize methods use other icons and
                            // colors, so the controls' look depends on which client handled the
                            // last page load.
                            repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_home_drawer_white));
                        } else {
                            // A video without a playlist turns shuffle and loop off but keeps
                            // repeatOne.
                            Minimize_Service.shufflePlaylist = false;
                            Minimize_Service.playlistLoop = false;
                            playlistButton.setVisibility(View.GONE);
                            playlistLabel.setVisibility(View.GONE);
                            repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_home_drawer));
                        }
                    } else {
                        // Leaving video pages turns all three modes off and hides both toggles
                        // with their labels.
                        Minimize_Service.repeatOne = false;
                        Minimize_Service.playlistLoop = false;
                        Minimize_Service.shufflePlaylist = false;
                        repeatButton.setBackgroundColor(Color.TRANSPARENT);
                        playlistButton.setBackgroundColor(Color.TRANSPARENT);
                        repeatButton.setVisibility(View.GONE);
                        repeatLabel.setVisibility(View.GONE);
                        playlistButton.setVisibility(View.GONE);
                        playlistLabel.setVisibility(View.GONE);
                    }

                    // Apply the saved theme to the page.
                    applySavedTheme();
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Places the page's full-screen video view over the content frame, hides the
                // system bars (sticky immersive from API 19) and forces sensor landscape.
                // onHideCustomView undoes each step.
                customView = view;
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                rootView.addView(customView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
                } else {
                    int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Clears the bar flags, removes the stored view and goes back to unspecified
                // orientation.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                rootView.removeView(customView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                super.onHideCustomView();
            }

            // Load a custom default image to prevent errors.
            @Override
            public Bitmap getDefaultVideoPoster() {

                // Decoded again on every call. The bundled no_video_thumbnail image serves as the
                // default poster.
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.no_video_thumbnail);
            }
        });

        // Use a pull down to refresh.
        try {
            // A pull reloads the current page. The catch covers a layout without the refresh view.
            swipeRefresh.setOnRefreshListener(() -> webView.reload());
        } catch (NullPointerException ignored) {
        }

        // Handle the navigation drawer items.
        navigationView.setNavigationItemSelectedListener(item -> onDrawerItemSelected(item));

        // Apply dimming mode.
        boolean enableDimmingMode = getSharedPreferences("shouldIEnableDimmingMode",
                MODE_PRIVATE).getBoolean("isItGoodtoEnableDimmingMode", false);
        // Music mode wins: dimming is shown as checked only while music mode is off, although the
        // two preferences are stored separately.
        boolean enableMusicMode = getSharedPreferences("shouldEnableMusicMode",
                MODE_PRIVATE).getBoolean("enableMusicMode", false);

        if (enableDimmingMode && !enableMusicMode) {
            navigationView.getMenu().findItem(R.id.nav_dimming_mode).setCheckable(true).setChecked(true);
        }
        if (enableMusicMode) {
            navigationView.getMenu().findItem(R.id.nav_music_mode).setCheckable(true).setChecked(true);
        }

        // Hide the remove-ads entry when the paid patch is installed.
        if (isPaidPatchInstalled()) {
            navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
        }

        // On the first use of a mode, explain it in a dialog; afterwards, start it directly.
        minimizeButton.setOnClickListener(view -> {
            // Minimizing needs a video page. The first time, a non-cancelable explanation is
            // shown, and its flag is cleared before it appears, so it shows only once; its only
            // button calls minimizeToFloatingWindow. Later taps minimize at once, and other pages
            // get a short snackbar instead.
            if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl().contains("youtube.com/watch?v="))) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
                if(getSharedPreferences("shouldShowMinimizeFrun",MODE_PRIVATE).getBoolean("showMinimizeFrun",true)) {
                    getSharedPreferences("shouldShowMinimizeFrun", MODE_PRIVATE).edit().putBoolean("showMinimizeFrun", false).apply();
                    // isDarkTheme is reread from prefs before one of the four dialog styles is
                    // chosen.
                    isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (isDarkTheme) {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_DeviceDefault_Dialog_Alert).a();
                            alertDialog.setTitle(getString(R.string.util_text_minimize_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_minimize1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize3)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize4)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize5)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToFloatingWindow());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).a();
                            alertDialog.setTitle(getString(R.string.util_text_minimize_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_minimize1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize3)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize4)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize5)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToFloatingWindow());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    } else {
                        if (isDarkTheme) {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_Holo_Dialog).a();
                            alertDialog.setTitle(getString(R.string.util_text_minimize_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_minimize1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize3)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize4)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize5)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToFloatingWindow());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_Holo_Light_Dialog).a();
                            alertDialog.setTitle(getString(R.string.util_text_minimize_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_minimize1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize3)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize4)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize5)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToFloatingWindow());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                } else {
                    minimizeToFloatingWindow();
                }
            } else {
                Snackbar oops_snackbar = Snackbar.make(findViewById(android.R.id.content),
                        R.string.util_invalid_page_selected, Snackbar.LENGTH_SHORT);
                View snackbarView = oops_snackbar.getView();
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, so older releases
                // use setCompoundDrawables.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_info_white, 0, 0, 0);
                } else{
                    textView.setCompoundDrawables(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_info_white), null, null, null);
                }
                // 30 px between the info icon and the text.
                textView.setCompoundDrawablePadding(10 * 3);
                oops_snackbar.k();
            }
        });

        // Same flow as the minimize button, but with the ghost-mode first-run flag and text, and
        // it leads to minimizeToPopup.
        ghostButton.setOnClickListener(view -> {
            if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl().contains("youtube.com/watch?v="))) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
                if(getSharedPreferences("shouldShowGhostModeFrun",MODE_PRIVATE).getBoolean("showGhostModeFrun", true)) {
                    getSharedPreferences("shouldShowGhostModeFrun", MODE_PRIVATE).edit().putBoolean("showGhostModeFrun", false).apply();
                    isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (isDarkTheme) {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_DeviceDefault_Dialog_Alert).a();
                            alertDialog.setTitle(getString(R.string.util_text_ghost_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_ghost1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_ghost2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToPopup());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).a();
                            alertDialog.setTitle(getString(R.string.util_text_ghost_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_ghost1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_ghost2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToPopup());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    } else {
                        if (isDarkTheme) {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_Holo_Dialog).a();
                            alertDialog.setTitle(getString(R.string.util_text_ghost_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_ghost1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_ghost2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToPopup());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            b.b.a.g_2 alertDialog = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                    android.R.style.Theme_Holo_Light_Dialog).a();
                            alertDialog.setTitle(getString(R.string.util_text_ghost_title));
                            StringBuilder text = new StringBuilder("");
                            text.append(getString(R.string.util_text_ghost1)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_ghost2)).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize6)).append(System.getProperty("line.separator"));
                            text.append(getString(R.string.util_text_minimize7));
                            alertDialog.e(text.toString());
                            alertDialog.d(g_2.BUTTON_POSITIVE, getString(R.string.util_ok), (dialogInterface, which) -> minimizeToPopup());
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                } else {
                    minimizeToPopup();
                }
            } else {
                Snackbar oops_snackbar = Snackbar.make(findViewById(android.R.id.content),
                        R.string.util_invalid_page_selected_popup, Snackbar.LENGTH_SHORT);
                View snackbarView = oops_snackbar.getView();
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_info_white, 0, 0, 0);
                } else{
                    textView.setCompoundDrawables(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_info_white), null, null, null);
                }
                textView.setCompoundDrawablePadding(10*3);
                oops_snackbar.k();
            }
        });

        repeatButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            // Toggles loop on playlist pages and repeat-one on other pages, then recolors the
            // button from the stored theme.
            if (webView.getUrl().contains("&list=")) {
                Minimize_Service.playlistLoop = !Minimize_Service.playlistLoop;
            } else {
                Minimize_Service.repeatOne = !Minimize_Service.repeatOne;
            }
            if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                    repeatButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                } else {
                    repeatButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                }
            } else {
                repeatButton.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        playlistButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            // Shuffle is a single static flag shared with the service and the page-load handlers.
            Minimize_Service.shufflePlaylist = !Minimize_Service.shufflePlaylist;
            if (Minimize_Service.shufflePlaylist) {
                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                } else {
                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                }
            } else {
                playlistButton.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        closeButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            // Asks for confirmation only while a download runs, otherwise exits at once.
            showStopServiceDialog();
        });

        drawerButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            drawerLayout.q(GravityCompat.START);
        });

        // Each label forwards its taps to its button, so labels behave exactly like the buttons.
        minimizeLabel.setOnClickListener(view -> minimizeButton.performClick());
        ghostLabel.setOnClickListener(view -> ghostButton.performClick());
        repeatLabel.setOnClickListener(view -> repeatButton.performClick());
        playlistLabel.setOnClickListener(view -> playlistButton.performClick());
        closeLabel.setOnClickListener(view -> closeButton.performClick());
        drawerLabel.setOnClickListener(view -> drawerButton.performClick());

        // setShowWhenLocked exists from API 27, and the window flag covers older releases.
        // Keep-screen-on applies on all releases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            setShowWhenLocked(true);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Count app openings and ask for a rating once the count reaches 35.
        if(getSharedPreferences("shouldICountforRating", MODE_PRIVATE).getBoolean("isItGoodtoCountforRate", true)) {
            // Counts setup runs while the count is below 35. Example: the 35th run stores 35, and
            // after that every run, while the count flag is still true, shows the rating dialog
            // instead of counting.
            if (getSharedPreferences("rate_counter_preferences", MODE_PRIVATE).getInt("rate_counter", 0) < 35) {
                int previous = getSharedPreferences("rate_counter_preferences", MODE_PRIVATE).getInt("rate_counter", 0);
                int newint = previous + 1;
                getSharedPreferences("rate_counter_preferences", MODE_PRIVATE).edit().putInt("rate_counter", newint).apply();
            } else {
                // isDarkTheme is reread before one of the four dialog styles is chosen.
                isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (isDarkTheme) {
                        b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this,
                                android.R.style.Theme_DeviceDefault_Dialog_Alert);
                        builder.a.f = getString(R.string.rate_dialog_title) + getString(R.string.app_name) + "?";
                        builder.a.h = getString(R.string.rate_dialog_message1) + getString(R.string.app_name) + getString(R.string.rate_dialog_message2);
                        // Rate opens this app's store page by package name. Feedback opens a mail
                        // chooser addressed to the util_feedback_provider string. Not now does
                        // nothing.
                        builder.g(getString(R.string.util_rate), (dialogInterface, which) -> {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(i);
                        });
                        builder.d(getString(R.string.util_feedback), (dialogInterface, which) -> {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts("mailto", context.getString(R.string.util_feedback_provider),
                                            null));
                            startActivity(Intent.createChooser(emailIntent, null));
                        });
                        builder.e(getString(R.string.util_not_now), (dialogInterface, id) -> {
                        });
                        builder.a.c = R.mipmap.ic_launcher;
                        b.b.a.g_2 alertDialog = builder.a();
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCanceledOnTouchOutside(false);
                        // Neither the back key nor a tap outside closes the dialog, so only its
                        // buttons do.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                        builder.a.f = getString(R.string.rate_dialog_title) + getString(R.string.app_name) + "?";
                        builder.a.h = getString(R.string.rate_dialog_message1) + getString(R.string.app_name) + getString(R.string.rate_dialog_message2);
                        builder.g(getString(R.string.util_rate), (dialogInterface, which) -> {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(i);
                        });
                        builder.d(getString(R.string.util_feedback), (dialogInterface, which) -> {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts("mailto", context.getString(R.string.util_feedback_provider),
                                            null));
                            startActivity(Intent.createChooser(emailIntent, null));
                        });
                        builder.e(getString(R.string.util_not_now), (dialogInterface, id) -> {
                        });
                        builder.a.c = R.mipmap.ic_launcher;
                        b.b.a.g_2 alertDialog = builder.a();
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    if (isDarkTheme) {
                        b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                android.R.style.Theme_Holo_Dialog);
                        builder.a.f = getString(R.string.rate_dialog_title) + getString(R.string.app_name) + "?";
                        builder.a.h = getString(R.string.rate_dialog_message1) + getString(R.string.app_name) + getString(R.string.rate_dialog_message2);
                        builder.g(getString(R.string.util_rate), (dialogInterface, which) -> {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(i);
                        });
                        builder.d(getString(R.string.util_feedback), (dialogInterface, which) -> {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts("mailto", context.getString(R.string.util_feedback_provider),
                                            null));
                            startActivity(Intent.createChooser(emailIntent, null));
                        });
                        builder.e(getString(R.string.util_not_now), (dialogInterface, id) -> {
                        });
                        builder.a.c = R.mipmap.ic_launcher;
                        b.b.a.g_2 alertDialog = builder.a();
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(Minimize_Activity.this,
                                android.R.style.Theme_Holo_Light_Dialog);
                        builder.a.f = getString(R.string.rate_dialog_title) + getString(R.string.app_name) + "?";
                        builder.a.h = getString(R.string.rate_dialog_message1) + getString(R.string.app_name) + getString(R.string.rate_dialog_message2);
                        builder.g(getString(R.string.util_rate), (dialogInterface, which) -> {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(i);
                        });
                        builder.d(getString(R.string.util_feedback), (dialogInterface, which) -> {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts("mailto", context.getString(R.string.util_feedback_provider),
                                            null));
                            startActivity(Intent.createChooser(emailIntent, null));
                        });
                        builder.e(getString(R.string.util_not_now), (dialogInterface, id) -> {
                        });
                        builder.a.c = R.mipmap.ic_launcher;
                        b.b.a.g_2 alertDialog = builder.a();
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }
            }
        }

        // Ask for an update when the paid patch is installed with an unexpected version.
        PackageManager pm = getPackageManager();
        // True whenever the paid patch package is installed, at any version.
        boolean app_installed;
        try {
            pm.getPackageInfo("com.example.developer.minimizerpaidpatch", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        // Reached only when the patch is installed with a versionName other than "1.2". Example:
        // with version 1.1 installed, the lookup above gives true and isPaidPatchInstalled gives
        // false, so this update dialog appears.
        if (app_installed && !isPaidPatchInstalled()) {
            isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (isDarkTheme) {
                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(Minimize_Activity.this,
                            android.R.style.Theme_DeviceDefault_Dialog_Alert);
                    builder.h(R.string.ad_block_update);
                    final String line = getString(R.string.ad_block_update1) + System.getProperty("line.separator") + getString(R.string.ad_block_update2) +
                            System.getProperty("line.separator") + getString(R.string.ad_block_update3) + System.getProperty("line.separator") + getString(R.string.ad_block_update4);
                    builder.a.h = line;
                    // Opens the ad_block_update6 URI and falls back to ad_block_update7 when no
                    // activity can handle the first. Starting from the application context
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    builder.f(R.string.ad_block_update5, (dialogInterface, i) -> {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update6)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update7)));
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent1);
                        }
                        dialogInterface.dismiss();
                    });
                    // The second button only dismisses the dialog.
                    builder.d(getString(R.string.watch_video_dialog_no), (dialogInterface, i) -> dialogInterface.dismiss());
                    builder.a.c = android.R.drawable.ic_dialog_alert;
                    b.b.a.g_2 alertDialog = builder.a();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(Minimize_Activity.this,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    builder.h(R.string.ad_block_update);
                    final String line = getString(R.string.ad_block_update1) + System.getProperty("line.separator") + getString(R.string.ad_block_update2) +
                            System.getProperty("line.separator") + getString(R.string.ad_block_update3) + System.getProperty("line.separator") + getString(R.string.ad_block_update4);
                    builder.a.h = line;
                    builder.f(R.string.ad_block_update5, (dialogInterface, i) -> {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update6)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update7)));
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent1);
                        }
                        dialogInterface.dismiss();
                    });
                    builder.d(getString(R.string.watch_video_dialog_no), (dialogInterface, i) -> dialogInterface.dismiss());
                    builder.a.c = android.R.drawable.ic_dialog_alert;
                    b.b.a.g_2 alertDialog = builder.a();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            } else {
                if (isDarkTheme) {
                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(Minimize_Activity.this,
                            android.R.style.Theme_Holo_Dialog);
                    builder.h(R.string.ad_block_update);
                    final String line = getString(R.string.ad_block_update1) + System.getProperty("line.separator") + getString(R.string.ad_block_update2) +
                            System.getProperty("line.separator") + getString(R.string.ad_block_update3) + System.getProperty("line.separator") + getString(R.string.ad_block_update4);
                    builder.a.h = line;
                    builder.f(R.string.ad_block_update5, (dialogInterface, i) -> {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update6)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update7)));
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent1);
                        }
                        dialogInterface.dismiss();
                    });
                    builder.d(getString(R.string.watch_video_dialog_no), (dialogInterface, i) -> dialogInterface.dismiss());
                    builder.a.c = android.R.drawable.ic_dialog_alert;
                    b.b.a.g_2 alertDialog = builder.a();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(Minimize_Activity.this,
                            android.R.style.Theme_Holo_Light_Dialog);
                    builder.h(R.string.ad_block_update);
                    final String line = getString(R.string.ad_block_update1) + System.getProperty("line.separator") + getString(R.string.ad_block_update2) +
                            System.getProperty("line.separator") + getString(R.string.ad_block_update3) + System.getProperty("line.separator") + getString(R.string.ad_block_update4);
                    builder.a.h = line;
                    builder.f(R.string.ad_block_update5, (dialogInterface, i) -> {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update6)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_block_update7)));
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent1);
                        }
                        dialogInterface.dismiss();
                    });
                    builder.d(getString(R.string.watch_video_dialog_no), (dialogInterface, i) -> dialogInterface.dismiss());
                    builder.a.c = android.R.drawable.ic_dialog_alert;
                    b.b.a.g_2 alertDialog = builder.a();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        }

        // Look up the latest app version on Google Play.
        d.e.a.a.b_2 appUpdater = new d.e.a.a.b_2(this);
        appUpdater.d_5 = d.e.a.a.h.b_2.GOOGLE_PLAY;
        // Update-check results go to an UpdateCheckListener for this activity, and execute()
        // starts the check right away.
        appUpdater.b = new UpdateCheckListener(this);
        (appUpdater.e = new d.e.a.a.g_2(appUpdater.a, Boolean.TRUE, appUpdater.d_5, null, new d.e.a.a.a_2(appUpdater))).execute();

        // The first-run help appears on each setup until showFrunHelp is stored as false, which
        // showFrunHelp's callback c and both minimize methods do.
        if (getSharedPreferences("shouldShowFrunHelp", MODE_PRIVATE).getBoolean("showFrunHelp", true)) {
            showFrunHelp();
        }

        // Launch the service when creation of this activity started.
        Intent intent = new Intent(this, Minimize_Service.class);
        // Starting the service before binding keeps it running after onStop unbinds. The resulting
        // onServiceConnected finds pendingAction already set, so it only restores a page when
        // restoreOnConnect was set above because webView already existed.
        ContextCompat.startForegroundService(this, intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        k.a.a_2.d("Service connected: ").a("creation");

        // Cancel the sleep timer when its text is tapped.
        statusText.setOnClickListener(v -> {
            // Needs a bound service, because sleepTimer is read from it directly.
            service.sleepTimer.cancel();
            statusText.setVisibility(View.GONE);
            Snackbar stopped_snackbar = Snackbar.make(drawerLayout, context.getString(R.string.canceling_sleep), Snackbar.LENGTH_LONG);
            stopped_snackbar.setAction("Action", null);
            stopped_snackbar.k();
        });

        // Disable the modes that need shared preferences when they are not allowed.
        Menu menu = navigationView.getMenu();
        // Without the server's allow flag, music and dimming modes are disabled and the auto-mode
        // entry is hidden.
        if (!this.getSharedPreferences("allow_shared_prefs", Context.MODE_PRIVATE).getBoolean("allow", false)) {
            menu.findItem(R.id.nav_music_mode).setEnabled(false);
            menu.findItem(R.id.nav_dimming_mode).setEnabled(false);
            menu.findItem(R.id.nav_auto_mode).setVisible(false);
        }

        // If there is a billing failure, don't allow the option to show.
        if (billingFailed) menu.findItem(R.id.remove_ads).setEnabled(false);

        // Apply third party cookie usage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 third-party cookies are allowed for this WebView only. Older releases
            // only have the global cookie switch.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    // Does the job of a tapped drawer entry, then closes the drawer.
    public final boolean onDrawerItemSelected(MenuItem item) {
        // Every branch ends by calling b(GravityCompat.START) on the drawer and returning true,
        // which marks the item as handled.
        int id = item.getItemId();
        if (id == R.id.remove_ads) {
            // Starts the product query, whose answer goes to SkuDetailsListener.
            queryPurchases(this);
        } else if (id == R.id.nav_dark_mode || id == R.id.nav_controls_position) {
            // Dark mode and control position share one path: flip a stored boolean, then recreate
            // the activity so the new theme or layout is inflated.
            SharedPreferences choice = id == R.id.nav_dark_mode ? prefs
                    : getSharedPreferences("checkIfBottom", MODE_PRIVATE);
            String key = id == R.id.nav_dark_mode ? "IsDarkThemeActive" : "IsBottomLayoutActive";
            boolean on = !choice.getBoolean(key, false);
            // commit() writes synchronously, so the recreated instance reads the new value.
            choice.edit().putBoolean(key, on).commit();
            // The theme stylesheet is applied to the current page at once, before the recreate.
            if (id == R.id.nav_dark_mode && on) {
                applyDarkTheme(this);
            } else if (id == R.id.nav_dark_mode) {
                applyLightTheme(this);
            }
            // The new activity sets up with the choice and takes the page back, as on a restore;
            // leaving for it minimizes nothing.
            isCancelled = true;
            // Detaching the view here lets the new instance's setupActivity add the shared view to
            // its own layout.
            swipeRefresh.removeView(webView);
            recreate();
        } else if (id == R.id.nav_dimming_mode || id == R.id.nav_music_mode || id == R.id.nav_auto_mode) {
            // Three mode toggles, each mapped to a preference file and key: dimming to
            // shouldIEnableDimmingMode / isItGoodtoEnableDimmingMode, music to
            // shouldEnableMusicMode / enableMusicMode, auto to PREFS_HOME / homeSetting. Each tap
            // flips the stored value and the item's check mark. homeSetting later makes onPause
            // use the floating window instead of the popup.
            String file = id == R.id.nav_dimming_mode ? "shouldIEnableDimmingMode"
                    : id == R.id.nav_music_mode ? "shouldEnableMusicMode" : "PREFS_HOME";
            String key = id == R.id.nav_dimming_mode ? "isItGoodtoEnableDimmingMode"
                    : id == R.id.nav_music_mode ? "enableMusicMode" : "homeSetting";
            SharedPreferences mode = getSharedPreferences(file, MODE_PRIVATE);
            boolean on = !mode.getBoolean(key, false);
            mode.edit().putBoolean(key, on).apply();
            item.setCheckable(true).setChecked(on);
        } else if (id == R.id.nav_sleep_timer) {
            // Every entry of sleep_timer_minutes must be a plain integer. The chosen one is parsed
            // with Integer.parseInt and sent as the "timer" extra of a "ytm.sleeper.timer"
            // broadcast, and any other text throws NumberFormatException.
            final String[] minutes = getResources().getStringArray(R.array.sleep_timer_minutes);
            new android.app.AlertDialog.Builder(this)
                    .setTitle(R.string.sleep_timer_title)
                    .setItems(minutes, (dialogInterface, which) -> sendBroadcast(new Intent("ytm.sleeper.timer")
                            .putExtra("timer", Integer.parseInt(minutes[which]))))
                    .show();
        } else if (id == R.id.nav_download) {
            String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer comes back in onRequestPermissionsResult with DOWNLOAD_PERMISSION.
                requestPermissions(storage, DOWNLOAD_PERMISSION);
            } else {
                // Granted at install before Android 6
                onRequestPermissionsResult(DOWNLOAD_PERMISSION, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            }
        } else if (id == R.id.nav_show_help) {
            // Replays the first-run help from the drawer.
            showFrunHelp();
        } else if (id == R.id.nav_support) {
            // Opens a mail chooser addressed to the util_feedback_provider string.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", getString(R.string.util_feedback_provider), null));
            startActivity(Intent.createChooser(emailIntent, null));
        }
        drawerLayout.b(GravityCompat.START);
        return true;
    }

    // Show a dialog that offers to uninstall the app.
    public final void showUninstallDialog() {
        // deleteDialogShown keeps onPause from minimizing while this dialog and the uninstall
        // screen are shown. The dialog always uses the Holo light style and offers only the
        // uninstall button. Its result comes back as ALLOW_CHECK_PERMISSION, which repeats the
        // overlay and service checks.
        deleteDialogShown = true;
        b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this,
                android.R.style.Theme_Holo_Light_Dialog);
        builder.a.f = getString(R.string.stop_minimizer_dialog_title);
        builder.a.h = getString(R.string.stop_minimizer_dialog_description);
        builder.g(getString(R.string.stop_minimizer_dialog_uninstall), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // The URI names com.valnerel.vlasis.youtubeminimizerv5, the package whose presence
            // makes onStart call this dialog.
            Uri packageUri = Uri.parse("package:com.valnerel.vlasis.youtubeminimizerv5");
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            startActivityForResult(uninstallIntent, ALLOW_CHECK_PERMISSION);
        });
        builder.a.c = R.drawable.ic_info_black;
        b.b.a.g_2 alertDialog = builder.a();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // Returns true when the paid patch is installed with the expected version.
    public final boolean isPaidPatchInstalled() {
        // Requires the package com.example.developer.minimizerpaidpatch with versionName exactly
        // "1.2". "1.2" gives true; "1.2.0", any other version or a missing package give false.
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        String minimizerpaidVersion;
        try {
            pi = pm.getPackageInfo("com.example.developer.minimizerpaidpatch", 0);
            minimizerpaidVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String expectedminimizerpaidVersion = "1.2";
        return minimizerpaidVersion.equals(expectedminimizerpaidVersion);
    }
	/**
	 * Armed by the first back press that has no page history to go back to, and disarmed 2000 ms
	 * later. A second press while armed clicks closeButton.
	 */
	public boolean backPressArmed = false;

	// Moves the web view back from the floating overlay into the activity
	public final void restoreVideoView() {

		// When an ad is marked as playing, the stop-service dialog is shown first, and the restore
		// still continues below.
		final SharedPreferences adsPrefs = getSharedPreferences("adPlaying_Shared_Preferences", MODE_PRIVATE);
		final boolean isAdPlaying = adsPrefs.getBoolean("adPlaying", false);
		if (isAdPlaying)
			showStopServiceDialog();

		// Both flags clear before the move. isMinimized false lets onPause minimize again, and
		// overlayHidden false makes the floating window's full-screen handlers use the opaque
		// branch.
		isMinimized = false;
		Minimize_Service.overlayHidden = false;
		try {
			// Empties the overlay and puts webView back. When setupActivity has just attached
			// webView for a new instance, addView throws IllegalStateException and the catch keeps
			// that attachment.
			service.overlayView.removeAllViews();
			swipeRefresh.addView(webView);
		} catch(IllegalStateException ignored) {}
		// The saved theme is shown at once, as a page load shows it.
		applySavedTheme();

		// Leave HTML5 fullscreen in case the video is still in it
		String reload = "javascript:";
		try {
			reload = reload + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
			reload = reload + "_ytrp_html5_video.webkitExitFullscreen();";
			// The script runs inside the page. The catch only covers a null webView; script errors
			// stay inside the page.
			webView.loadUrl(reload);
		} catch (NullPointerException ignored) {
		}
		// Popup mode set the page to alpha 0, so it is made visible again here.
		webView.setAlpha(1.0f);
		service.overlayView.setBackgroundColor(Color.TRANSPARENT);
		// The overlay stays attached but empty and fully transparent.
		service.overlayView.setAlpha(0.0f);
		// The now invisible overlay must let touches pass through
		service.overlayParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// updateViewLayout requires overlayView to be attached to the window manager. The window
		// is then removed and added again with the same params.
		service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
		service.windowManager.removeViewImmediate(service.overlayView);
		service.windowManager.addView(service.overlayView, service.overlayParams);

		// Replaces the minimized window's chrome client, whose handlers target
		// service.overlayView, with one that shows full-screen video over this activity again.
		webView.setWebChromeClient(new WebChromeClient() {
			public View customView;

			@Override
			public Bitmap getDefaultVideoPoster() {
				// ic_app_logo_thumb serves as the default poster while the page is restored.
				return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_logo_thumb);
			}

			@Override
			public void onHideCustomView() {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				rootView.removeView(customView);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				super.onHideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// Same control rules as setupActivity's client, but active toggles use
					// light_yellow in the light theme, and the repeat button switches between
					// ic_repeat_one_24px and ic_repeat_24px.
					if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/")
						|| webView.getUrl().contains("youtube.com/watch?v="))) {
						repeatButton.setVisibility(View.VISIBLE);
						repeatLabel.setVisibility(View.VISIBLE);
						if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
							final SharedPreferences isDarkActive = getSharedPreferences(
								"checkIfDark", MODE_PRIVATE);
							if (isDarkActive.getBoolean("IsDarkThemeActive", false))
								UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, repeatButton);
							else 
								UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, repeatButton);
						} else
							repeatButton.setBackgroundColor(Color.TRANSPARENT);
						if (webView.getUrl().contains("&list=")) {
							playlistButton.setVisibility(View.VISIBLE);
							playlistLabel.setVisibility(View.VISIBLE);
							if (Minimize_Service.shufflePlaylist) {
								final SharedPreferences isDarkActive = getSharedPreferences(
									"checkIfDark", MODE_PRIVATE);
								if (isDarkActive.getBoolean("IsDarkThemeActive", false))
									UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, playlistButton);
								else 
									UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, playlistButton);
							} else
								playlistButton.setBackgroundColor(Color.TRANSPARENT);
							repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_repeat_one_24px));
						} else {
							Minimize_Service.shufflePlaylist = false;
							Minimize_Service.playlistLoop = false;
							playlistButton.setVisibility(View.GONE);
							playlistLabel.setVisibility(View.GONE);
							repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_repeat_24px));
						}
					} else {
						Minimize_Service.repeatOne = false;
						Minimize_Service.playlistLoop = false;
						Minimize_Service.shufflePlaylist = false;
						repeatButton.setBackgroundColor(Color.TRANSPARENT);
						playlistButton.setBackgroundColor(Color.TRANSPARENT);
						repeatButton.setVisibility(View.GONE);
						repeatLabel.setVisibility(View.GONE);
						playlistButton.setVisibility(View.GONE);
						playlistLabel.setVisibility(View.GONE);
					}
					applySavedTheme();
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
				customView = view;
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
				rootView.addView(customView);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				} else
					getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				super.onShowCustomView(view, callback);
			}
		});
		// The page is usually already loaded, so no progress event would arrive. The same control
		// rules therefore run once now.
		if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/")
			|| webView.getUrl().contains("youtube.com/watch?v="))) {
			repeatButton.setVisibility(View.VISIBLE);
			repeatLabel.setVisibility(View.VISIBLE);
			if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
				final SharedPreferences isDarkActive = getSharedPreferences(
					"checkIfDark", MODE_PRIVATE);
				if (isDarkActive.getBoolean("IsDarkThemeActive", false))
					UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, repeatButton);
				else
					UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, repeatButton);
			} else
				repeatButton.setBackgroundColor(Color.TRANSPARENT);
			if (webView.getUrl().contains("&list=")) {
				playlistButton.setVisibility(View.VISIBLE);
				playlistLabel.setVisibility(View.VISIBLE);
				if (Minimize_Service.shufflePlaylist) {
					final SharedPreferences isDarkActive = getSharedPreferences(
						"checkIfDark", MODE_PRIVATE);
					if (isDarkActive.getBoolean("IsDarkThemeActive", false))
						UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, playlistButton);
					else
						UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, playlistButton);
				} else
					playlistButton.setBackgroundColor(Color.TRANSPARENT);
				repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_repeat_one_24px));
			} else {
				Minimize_Service.shufflePlaylist = false;
				Minimize_Service.playlistLoop = false;
				playlistButton.setVisibility(View.GONE);
				playlistLabel.setVisibility(View.GONE);
				repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_repeat_24px));
			}
		} else {
			Minimize_Service.repeatOne = false;
			Minimize_Service.playlistLoop = false;
			Minimize_Service.shufflePlaylist = false;
			repeatButton.setBackgroundColor(Color.TRANSPARENT);
			playlistButton.setBackgroundColor(Color.TRANSPARENT);
			repeatButton.setVisibility(View.GONE);
			repeatLabel.setVisibility(View.GONE);
			playlistButton.setVisibility(View.GONE);
			playlistLabel.setVisibility(View.GONE);
		}
		// Recolors both toggles from the flags as they stand after the URL checks. On non-video
		// pages all flags are false, so both end up transparent.
		if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
			final SharedPreferences isDarkActive = getSharedPreferences(
				"checkIfDark", MODE_PRIVATE);
			if (isDarkActive.getBoolean("IsDarkThemeActive", false))
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, repeatButton);
			else
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, repeatButton);
		} else
			repeatButton.setBackgroundColor(Color.TRANSPARENT);
		if (Minimize_Service.shufflePlaylist) {
			final SharedPreferences isDarkActive = getSharedPreferences(
				"checkIfDark", MODE_PRIVATE);
			if (isDarkActive.getBoolean("IsDarkThemeActive", false))
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, playlistButton);
			else
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, playlistButton);
		} else
			playlistButton.setBackgroundColor(Color.TRANSPARENT);

		// Dimming applies only when the service reports the screen locked, dimming is on and music
		// mode is off.
		final SharedPreferences dimExpl = getSharedPreferences("shouldIEnableDimmingMode", MODE_PRIVATE);
		final boolean shouldIEnableDimmingMode = dimExpl.getBoolean("isItGoodtoEnableDimmingMode", false);
		final SharedPreferences musicExpl = getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE);
		final boolean shouldEnableMusicMode = musicExpl.getBoolean("enableMusicMode", false);
		if (Minimize_Service.screenLocked && shouldIEnableDimmingMode && !shouldEnableMusicMode) {
			// DimHintTimer runs for 3000 ms with 1000 ms ticks.
			countDownTimer = new DimHintTimer(this, 3000L, 1000L);
			countDownTimer.start();
			final SharedPreferences showDimExplanation = getSharedPreferences("SHOW_DIM_EXPL", MODE_PRIVATE);
			// While the hint is still wanted, the timer is cancelled right after it starts and the
			// hint dialog takes its place. Both buttons get the SHOW_DIM_EXPL preferences, and the
			// positive button also gets the dialog itself.
			if (showDimExplanation.getBoolean("showDimExpl", true)) {
				countDownTimer.cancel();
				isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (isDarkTheme) {
						final g_2 hintAlert = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Dialog_Alert).a();
						final String hint = getString(R.string.hint);
						hintAlert.setTitle(hint);
						final String dimmingFeatureExplanation = getString(R.string.dimming_feature_explanation)
							+ System.getProperty("line.separator") + System.getProperty("line.separator")
							+ getString(R.string.dimming_feature_suggestion);
						hintAlert.e(dimmingFeatureExplanation);
						final String noMoreHints = getString(R.string.dont_show_again);
						hintAlert.d(g_2.BUTTON_POSITIVE, noMoreHints, new DimHintDeviceDarkPositiveListener(
							Minimize_Activity.this, showDimExplanation, hintAlert));
						final String ok = getString(R.string.ok);
						hintAlert.d(g_2.BUTTON_NEGATIVE, ok, new DimHintDeviceDarkNegativeListener(
							Minimize_Activity.this, showDimExplanation));
						hintAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
						hintAlert.setCanceledOnTouchOutside(false);
						hintAlert.setCancelable(false);
						if (!hintAlert.isShowing())
							hintAlert.show();
					} else {
						final g_2 hintAlert =
							new g_2.a_2(Minimize_Activity.this,
								android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).a();
						final String hint = getString(R.string.hint);
						hintAlert.setTitle(hint);
						final String dimmingFeatureExplanation = getString(R.string.dimming_feature_explanation)
							+ System.getProperty("line.separator") + System.getProperty("line.separator")
							+ getString(R.string.dimming_feature_suggestion);
						hintAlert.e(dimmingFeatureExplanation);
						final String noMoreHints = getString(R.string.dont_show_again);
						hintAlert.d(g_2.BUTTON_POSITIVE, noMoreHints, new DimHintDeviceLightPositiveListener(
							Minimize_Activity.this, showDimExplanation, hintAlert));
						final String ok = getString(R.string.ok);
						hintAlert.d(g_2.BUTTON_NEGATIVE, ok, new DimHintDeviceLightNegativeListener(
							Minimize_Activity.this, showDimExplanation));
						hintAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
						hintAlert.setCanceledOnTouchOutside(false);
						hintAlert.setCancelable(false);
						if (!hintAlert.isShowing())
							hintAlert.show();
					}
				} else {
					if (isDarkTheme) {
						final g_2 hintAlert =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog).a();
						final String hint = getString(R.string.hint);
						hintAlert.setTitle(hint);
						final String dimmingFeatureExplanation = getString(R.string.dimming_feature_explanation)
							+ System.getProperty("line.separator") + System.getProperty("line.separator")
							+ getString(R.string.dimming_feature_suggestion);
						hintAlert.e(dimmingFeatureExplanation);
						final String noMoreHints = getString(R.string.dont_show_again);
						hintAlert.d(g_2.BUTTON_POSITIVE, noMoreHints, new DimHintHoloDarkPositiveListener(
							Minimize_Activity.this, showDimExplanation, hintAlert));
						final String ok = getString(R.string.ok);
						hintAlert.d(g_2.BUTTON_NEGATIVE, ok, new DimHintHoloDarkNegativeListener(
							Minimize_Activity.this, showDimExplanation));
						hintAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
						hintAlert.setCanceledOnTouchOutside(false);
						hintAlert.setCancelable(false);
						if (!hintAlert.isShowing())
							hintAlert.show();
					} else {
						final g_2 hintAlert =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog).a();
						final String hint = getString(R.string.hint);
						hintAlert.setTitle(hint);
						final String dimmingFeatureExplanation = getString(R.string.dimming_feature_explanation)
							+ System.getProperty("line.separator") + System.getProperty("line.separator")
							+ getString(R.string.dimming_feature_suggestion);
						hintAlert.e(dimmingFeatureExplanation);
						final String noMoreHints = getString(R.string.dont_show_again);
						hintAlert.d(g_2.BUTTON_POSITIVE, noMoreHints, new DimHintHoloLightPositiveListener(
							Minimize_Activity.this, showDimExplanation, hintAlert));
						final String ok = getString(R.string.ok);
						hintAlert.d(g_2.BUTTON_NEGATIVE, ok, new DimHintHoloLightNegativeListener(
							Minimize_Activity.this, showDimExplanation));
						hintAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
						hintAlert.setCanceledOnTouchOutside(false);
						hintAlert.setCancelable(false);
						if (!hintAlert.isShowing())
							hintAlert.show();
					}
				}
			}
			// VideoTouchListener is attached in both cases, whether the hint dialog or the timer
			// runs.
			webView.setOnTouchListener(new VideoTouchListener(Minimize_Activity.this));
		} else {
			try {
				// Without dimming, the timer is cancelled, the window's brightness override is
				// reset to BRIGHTNESS_OVERRIDE_NONE and the touch listener is removed. All three
				// share one catch, so a null countDownTimer also skips the other two.
				countDownTimer.cancel();
				final Window window = getWindow();
				final WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				window.setAttributes(layoutParams);
				webView.setOnTouchListener(null);
			} catch (Exception ignored) {}
		}

		// Maps purchaseStatus to a case number: pending 0, error 1, failed 2, success 3. Anything
		// else, including "none", gives -1 and no dialog.
		final String failedPendingOrSuccess = purchaseStatus;
		final String failed = "failed";
		final String pending = "pending";
		final String success = "success";
		final String error = "error";
		final int what;
		switch (failedPendingOrSuccess) {
			case pending:
				what = 0;
				break;
			case error:
				what = 1;
				break;
			case failed:
				what = 2;
				break;
			case success:
				what = 3;
				break;
			default:
				what = -1;
		}
		// Each case rereads the theme, shows one status dialog in one of four styles and then
		// resets purchaseStatus to "none", so the same outcome is not shown twice.
		switch (what) {
			case 0:
				final String text = "Transaction status Pending";
				final String informationPending = "Your transaction is in pending status, please confirm your "
					+ "payment method and also check the purchase status on Play Store. You can always contact "
					+ "us using the Request Support option from the Menu to help you with your transaction.";
				final boolean isDarkThemePending = prefs.getBoolean("IsDarkThemeActive", false);
				isDarkTheme = isDarkThemePending;
				final String dismiss = getString(R.string.dismiss);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (isDarkThemePending) {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Dialog_Alert);
						builder.a.f = text;
						builder.a.h = informationPending;
						builder.g(dismiss, new PendingDeviceDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text;
						builder.a.h = informationPending;
						builder.g(dismiss, new PendingDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				} else {
					if (isDarkThemePending) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text;
						builder.a.h = informationPending;
						builder.g(dismiss, new PendingHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text;
						builder.a.h = informationPending;
						builder.g(dismiss, new PendingHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				}
				purchaseStatus = "none";
				break;
			// Error and failed share the title "Transaction failed" but use different messages and
			// listener classes.
			case 1:
				final String text1 = "Transaction failed";
				final String informationFailed = "Unfortunately the transaction has failed, please check your "
					+ "payment method on Play Store and try again. If you keep getting this message, please "
					+ "contact us using the Request Support option from the Menu to help you with your "
					+ "transaction.";
				final boolean isDarkThemeFailed = prefs.getBoolean("IsDarkThemeActive", false);
				isDarkTheme = isDarkThemeFailed;
				final String dismiss1 = getString(R.string.dismiss);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (isDarkThemeFailed) {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Dialog_Alert);
						builder.a.f = text1;
						builder.a.h = informationFailed;
						builder.g(dismiss1, new FailedPendingDeviceDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text1;
						builder.a.h = informationFailed;
						builder.g(dismiss1, new FailedPendingDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				} else {
					if (isDarkThemeFailed) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text1;
						builder.a.h = informationFailed;
						builder.g(dismiss1, new FailedPendingHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text1;
						builder.a.h = informationFailed;
						builder.g(dismiss1, new FailedPendingHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				}
				purchaseStatus = "none";
				break;
			case 2:
				final String text2 = "Transaction failed";
				final String information = "Unfortunately the transaction has failed, please contact us using "
					+ "the Request Support option from the Menu to help you with your transaction.";
				final boolean isDarkThemeTxFailed = prefs.getBoolean("IsDarkThemeActive", false);
				isDarkTheme = isDarkThemeTxFailed;
				final String dismiss2 = getString(R.string.dismiss);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (isDarkThemeTxFailed) {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Dialog_Alert);
						builder.a.f = text2;
						builder.a.h = information;
						builder.g(dismiss2, new FailedDeviceDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text2;
						builder.a.h = information;
						builder.g(dismiss2, new FailedDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				} else {
					if (isDarkThemeTxFailed) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text2;
						builder.a.h = information;
						builder.g(dismiss2, new FailedHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text2;
						builder.a.h = information;
						builder.g(dismiss2, new FailedHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				}
				purchaseStatus = "none";
				break;
			case 3:
				// Success also hides the remove-ads entry in this instance's drawer.
				navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
				final String text3 = "Ads removed!";
				final String info = "The Remove Ads subscription has been activated.";
				final boolean adsRemoved = prefs.getBoolean("IsDarkThemeActive", false);
				isDarkTheme = adsRemoved;
				final String dismiss3 = getString(R.string.dismiss);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (adsRemoved) {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Dialog_Alert);
						builder.a.f = text3;
						builder.a.h = info;
						builder.g(dismiss3, new AdsRemovedDeviceDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_face_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text3;
						builder.a.h = info;
						builder.g(dismiss3, new AdsRemovedDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_face_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				} else {
					if (adsRemoved) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text3;
						builder.a.h = info;
						builder.g(dismiss3, new AdsRemovedHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_face_24px_day;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text3;
						builder.a.h = info;
						builder.g(dismiss3, new AdsRemovedHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_face_24px;
						UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
					}
				}
				purchaseStatus = "none";
				break;
			default:
				break;
		}
		// A restore requested by the service calls showDialog only once a finished download has
		// set titleText. Otherwise restoreRequested stays set for a later restore.
		if (Minimize_Service.restoreRequested && titleText != null) {
			showDialog();
			Minimize_Service.restoreRequested = false;
		}
	}

	/**
	 * This receiver is static, so it reaches the activity only through activityRef. A tick that
	 * finds no live activity with its status text set is dropped.
	 */
	public static class CountdownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A tick's extras must carry a "time" string.
			if (activityRef == null || activityRef.get() == null || activityRef.get().statusText == null)
				return;
			// The first tick after a cancel makes the hidden text visible again.
			if(activityRef.get().statusText.getVisibility() == View.GONE)
				activityRef.get().statusText.setVisibility(View.VISIBLE);
			activityRef.get().statusText.setText(intent.getExtras().getString("time"));
		}
	}

	/**
	 * Opens the external_link URI and falls back to external_link_fallback when no activity
	 * handles it. It then cancels notification 1324 and broadcasts ACTION_CLOSE_SYSTEM_DIALOGS,
	 * which closes open system dialogs and the notification shade.
	 */
	public class OpenLinkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final Intent launchURL = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.external_link)));
				// Needed because the activity is started from the application context.
				launchURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(launchURL);
			} catch (ActivityNotFoundException anfe) {
				final Intent launchURL = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.external_link_fallback)));
				launchURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(launchURL);
			}
			final NotificationManager notificationManager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1324);
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}
    public boolean isReceiverRegistered = false;

    /**
     * Moves the page into the service's overlay as an invisible popup that lets touches through.
     * Only the page's own full-screen video view is drawn there, at the stored opacity. It needs a
     * bound service and an overlayView already attached to the window manager.
     */
    public final void minimizeToPopup() {

        // On a locked screen, playback is paused first when dimming is on and music mode off, or
        // when the server's allow flag is missing. It keeps playing only when allowed and either
        // music mode is on or dimming is off.
        if (Minimize_Service.screenLocked) {

            if (getSharedPreferences("shouldIEnableDimmingMode", MODE_PRIVATE).getBoolean("isItGoodtoEnableDimmingMode", false)) {

                if (!getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE).getBoolean("enableMusicMode", false)) {

                    String videoStop = "javascript:";
                    videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    videoStop = videoStop + "_ytrp_html5_video.pause();";
                    webView.loadUrl(videoStop);

                }

            }

        }

        if (Minimize_Service.screenLocked) {
            if (!getSharedPreferences("allow_shared_prefs", MODE_PRIVATE).getBoolean("allow", false)) {
                String videoStop = "javascript:";
                videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                videoStop = videoStop + "_ytrp_html5_video.pause();";
                webView.loadUrl(videoStop);
            }
        }

        // First-run help that is cut off here is also stored as seen.
        if (isFrunHelpShowing) {
            tapTargetSequence.a();
            getSharedPreferences("shouldShowFrunHelp", MODE_PRIVATE)
                    .edit().putBoolean("showFrunHelp", false).apply();
        }

        drawerLayout.b(Gravity.START);

        // Music mode sets the window to 1 by 1 px. Otherwise the stored overlay size applies.
        if (getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE).getBoolean("enableMusicMode", false)) {

            service.overlayParams.width = 1;
            service.overlayParams.height = 1;

        } else {

            service.overlayParams.width = Minimize_Service.overlayWidth;
            service.overlayParams.height = Minimize_Service.overlayHeight;

        }

        // This client sends full-screen video into the overlay instead of the activity.
        webView.setWebChromeClient(new WebChromeClient() {

            public View customView;

            @Override
            public void onHideCustomView() {

                service.overlayView.setBackgroundColor(Color.BLACK);
                // The opacity is read from PREFS_OPACITY / opacitySettingInt as a float with
                // default 0.5. The same value goes to the black background and to the video view.
                service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));
                service.overlayView.removeView(customView);
                super.onHideCustomView();

            }

            @Override
            public Bitmap getDefaultVideoPoster() {

                return BitmapFactory.decodeResource(context.getResources(), R.drawable.svg_808080);

            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                customView = view;
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                service.overlayView.addView(customView);

                service.overlayView.setBackgroundColor(Color.BLACK);
                service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));
                customView.setAlpha(getSharedPreferences("PREFS_OPACITY", MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));

                super.onShowCustomView(view, callback);

            }

            // Same control rules as the other clients, but active toggles use primaryTextColor in
            // the light theme, and the repeat icon switches between repeat_all and repeat_one.
            @Override
            public void onProgressChanged(WebView view, int progress) {

                if (progress == 100) {

                    if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl()
                            .contains("youtube.com/watch?v="))) {

                        // Custom Top Bar
                        repeatButton.setVisibility(View.VISIBLE);
                        repeatLabel.setVisibility(View.VISIBLE);

                        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {

                            if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {

                                repeatButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                            } else {

                                repeatButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                            }

                        } else {

                            repeatButton.setBackgroundColor(Color.TRANSPARENT);

                        }

                        if (webView.getUrl().contains("&list=")) {

                            // Custom Top Bar
                            playlistButton.setVisibility(View.VISIBLE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.VISIBLE);

                            if (Minimize_Service.shufflePlaylist) {

                                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {

                                    playlistButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                                } else {

                                    playlistButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                                }

                            } else {

                                playlistButton.setBackgroundColor(Color.TRANSPARENT);

                            }

                            // Custom Top Bar
                            repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.repeat_all));

                        } else {

                            Minimize_Service.shufflePlaylist = false;

                            Minimize_Service.playlistLoop = false;

                            // Custom Top Bar
                            playlistButton.setVisibility(View.GONE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.GONE);

                            // Custom Top Bar
                            repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.repeat_one));

                        }

                    } else {

                        Minimize_Service.repeatOne = false;
                        Minimize_Service.playlistLoop = false;
                        Minimize_Service.shufflePlaylist = false;

                        // Custom Top Bar
                        repeatButton.setBackgroundColor(Color.TRANSPARENT);
                        playlistButton.setBackgroundColor(Color.TRANSPARENT);

                        // Custom Top Bar
                        repeatButton.setVisibility(View.GONE);
                        repeatLabel.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistButton.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistLabel.setVisibility(View.GONE);

                    }

                    // Reapplies the theme with the same steps as applySavedTheme.
                    if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {

                        navigationView.getMenu().findItem(R.id.nav_dark_mode).setCheckable(true).setChecked(true);

                        applyDarkTheme(Minimize_Activity.this);

                    } else {

                        applyLightTheme(Minimize_Activity.this);

                    }

                }
                super.onProgressChanged(view, progress);

            }

        });

        // NOT_TOUCHABLE passes every touch to the window below, NOT_FOCUSABLE keeps key input
        // away, and KEEP_SCREEN_ON holds the screen on while the popup exists.
        service.overlayParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The page leaves the activity and becomes invisible inside the overlay at alpha 0; only
        // the full-screen video view is drawn there.
        swipeRefresh.removeView(webView);
        service.overlayView.addView(webView);
        webView.setAlpha(0.0f);

        // The position comes from the statics that a drag in the floating window updates.
        service.overlayParams.x = Minimize_Service.overlayX;
        service.overlayParams.y = Minimize_Service.overlayY;
        service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);

        // Sends the whole task to the background, so the app leaves the screen while the overlay
        // stays.
        moveTaskToBack(true);

        // onPause skips its own automatic minimize while this is true.
        isMinimized = true;

    }

    /**
     * Highlights four controls in order: close (fab8), minimize (fab2), popup (fab3) and drawer
     * (fab7), each with color SecondaryColors and the same e, z and d settings as the drawer
     * targets. Callback a calls q(Gravity.START) on the drawer and continues with showTutorial.
     * Callback c clears the flag, calls b(Gravity.START) and stores showFrunHelp as false.
     */
    public final void showFrunHelp() {

        isFrunHelpShowing = true;

        d_2 tapTargetSequence = new d_2(Minimize_Activity.this);

        d.d.a.c_2 closeTarget = d.d.a.c_2.c(findViewById(R.id.fab8), getString(R.string.tutorialDescClose));
        closeTarget.i = R.color.SecondaryColors;
        closeTarget.e(0.9f);
        closeTarget.z = true;
        closeTarget.d = 26;

        d.d.a.c_2 minimizeTarget = d.d.a.c_2.c(findViewById(R.id.fab2), getString(R.string.tutorialDescMinimize));
        minimizeTarget.i = R.color.SecondaryColors;
        minimizeTarget.e(0.9f);
        minimizeTarget.z = true;
        minimizeTarget.d = 26;

        d.d.a.c_2 popupTarget = d.d.a.c_2.c(findViewById(R.id.fab3), getString(R.string.tutorialDesPopup));
        popupTarget.i = R.color.SecondaryColors;
        popupTarget.e(0.9f);
        popupTarget.z = true;
        popupTarget.d = 26;

        d.d.a.c_2 maximizeTarget = d.d.a.c_2.c(findViewById(R.id.fab7), getString(R.string.tutorialDersMaximize));
        maximizeTarget.i = R.color.SecondaryColors;
        maximizeTarget.e(0.9f);
        maximizeTarget.z = true;
        maximizeTarget.d = 26;

        Collections.addAll(tapTargetSequence.c, closeTarget, minimizeTarget, popupTarget, maximizeTarget);

        tapTargetSequence.f = new d_2.b_2() {
            @Override
            public void a() {

                drawerLayout.q(Gravity.START);

                try {

                    // Runs inside a catch, so a failure while building the drawer targets is
                    // dropped.
                    showTutorial(Minimize_Activity.this);

                } catch (Exception ignore) {}

            }

            @Override
            public void c(d.d.a.c_2 lastTarget) {

                isFrunHelpShowing = false;

                drawerLayout.b(Gravity.START);

                getSharedPreferences("shouldShowFrunHelp", MODE_PRIVATE)
                        .edit().putBoolean("showFrunHelp", false).apply();

            }

            @Override
            public void b(d.d.a.c_2 lastTarget, boolean targetClicked) {

            }
        };

        // Stored so the minimize methods can reach this sequence. showTutorial later overwrites
        // the field with its own.
        this.tapTargetSequence = tapTargetSequence;

        tapTargetSequence.c();

    }

    /**
     * Looks for this class name among running services. Since API 26, getRunningServices returns
     * only the caller's own services, which is enough to check for Minimize_Service.
     */
    public final boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())){

                return true;

            }

        }

        return false;

    }

    /**
     * Moves the page into the service's overlay as a visible window that receives touches. While
     * the page's full-screen video is shown, a transparent layer added over it drags the window,
     * or resizes it after a double tap. Each finished gesture saves the position and size to
     * Minimize_Service's statics.
     */
    public final void minimizeToFloatingWindow() {

        if (Minimize_Service.screenLocked) {

            if (getSharedPreferences("shouldIEnableDimmingMode", MODE_PRIVATE).getBoolean("isItGoodtoEnableDimmingMode", false)) {

                if (!getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE).getBoolean("enableMusicMode", false)) {

                    String videoStop = "javascript:";
                    videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    videoStop = videoStop + "_ytrp_html5_video.pause();";
                    webView.loadUrl(videoStop);

                }

            }

        }

        if (Minimize_Service.screenLocked) {
            if (!getSharedPreferences("allow_shared_prefs", MODE_PRIVATE).getBoolean("allow", false)) {
                String videoStop = "javascript:";
                videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                videoStop = videoStop + "_ytrp_html5_video.pause();";
                webView.loadUrl(videoStop);
            }
        }

        if (isFrunHelpShowing) {
            tapTargetSequence.a();
            getSharedPreferences("shouldShowFrunHelp", MODE_PRIVATE)
                    .edit().putBoolean("showFrunHelp", false).apply();
        }

        drawerLayout.b(Gravity.START);

        // Music mode sets the window to 1 by 1 px. Otherwise the stored size applies.
        if (getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE).getBoolean("enableMusicMode", false)) {

            service.overlayParams.width = 1;
            service.overlayParams.height = 1;

        } else {

            service.overlayParams.width = Minimize_Service.overlayWidth;
            service.overlayParams.height = Minimize_Service.overlayHeight;

        }

        webView.setWebChromeClient(new WebChromeClient() {

            public View customView;
            // The gesture layer laid over customView while it is shown
            public View gestureLayer;

            @Override
            public void onHideCustomView() {

                // overlayHidden selects the user's stored opacity. Otherwise the window is fully
                // opaque and the WebView hidden under the video shows again.
                if (Minimize_Service.overlayHidden) {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));

                } else {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(1.0f);
                    webView.setAlpha(1.0f);

                }

                // Removes both the video view and the gesture layer. Removing a view that is not a
                // child leaves the group unchanged.
                service.overlayView.removeView(customView);
                service.overlayView.removeView(gestureLayer);
                super.onHideCustomView();

            }

            @Override
            public Bitmap getDefaultVideoPoster() {

                return BitmapFactory.decodeResource(context.getResources(), R.drawable.svg_808080);

            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                customView = view;
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The video view goes in first and the gesture layer second.
                service.overlayView.addView(customView);

                // Transparent layer above the video that receives the drag and resize gestures
                LinearLayout overlay = new LinearLayout(Minimize_Activity.this);
                overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                service.overlayView.addView(overlay);
                gestureLayer = overlay;

                // With overlayHidden, the background and the video use the stored opacity and no
                // gestures are attached. Otherwise the window is opaque, the page behind it is set
                // to alpha 0, and the gesture handling below is installed.
                if (Minimize_Service.overlayHidden) {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));
                    customView.setAlpha(getSharedPreferences("PREFS_OPACITY", MODE_PRIVATE).getFloat("opacitySettingInt", 0.5f));

                } else {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(1.0f);
                    webView.setAlpha(0.0f);
                    customView.setTag("video_view");

                    // A double tap switches between moving and resizing the window
                    final boolean[] moveMode = {true};
                    // onDown returns true so the detector sees the whole gesture. Each double tap
                    // flips moveMode between dragging and resizing.
                    GestureDetector gestureDetector
                            = new GestureDetector(Minimize_Activity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            moveMode[0] = !moveMode[0];
                            return true;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return true;
                        }
                    });

                    overlay.setOnTouchListener(new View.OnTouchListener() {
                        public int width, x, y, rawX;
                        public float touchedX, touchedY;

                        @Override
                        public boolean onTouch(View v, final MotionEvent event) {

                            // Gravity BOTTOM | END makes x and y offsets from the bottom-right
                            // corner, which is why the arithmetic below subtracts the finger's
                            // movement.
                            service.overlayParams.gravity = Gravity.BOTTOM | Gravity.END;

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    // Saves the window's position and size on release. The
                                    // fall-through then reloads the start values for the next
                                    // gesture.
                                    Minimize_Service.overlayX = service.overlayParams.x;
                                    Minimize_Service.overlayY = service.overlayParams.y;
                                    Minimize_Service.overlayWidth = service.overlayParams.width;
                                    Minimize_Service.overlayHeight = service.overlayParams.height;
                                    // fall through: the next gesture starts from the saved position
                                case MotionEvent.ACTION_DOWN:
                                    x = service.overlayParams.x;
                                    y = service.overlayParams.y;
                                    // Start values for this gesture: the window offsets, the
                                    // finger position and the current width.
                                    touchedX = event.getRawX();
                                    touchedY = event.getRawY();
                                    rawX = (int) event.getRawX();
                                    if (service.overlayView != null) {
                                        width = service.overlayView.getWidth();
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (moveMode[0]) {
                                        // Example: starting at x = 40, a finger moving 30 px right
                                        // gives x = 10, so the window moves 30 px toward the right
                                        // edge. Moving the finger 20 px down lowers y by 20 and
                                        // moves the window down.
                                        service.overlayParams.x = x - (int) (event.getRawX() - touchedX);
                                        service.overlayParams.y = y - (int) (event.getRawY() - touchedY);
                                        service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
                                        // Dragging returns true here without passing the move to
                                        // the gesture detector. Resize moves reach the detector at
                                        // the end.
                                        return true;
                                    } else {
                                        // The width grows when the finger moves left, because the
                                        // right edge is anchored. Start width 450 and a 60 px move
                                        // left give 510, with height round(510 / 1.78) = 287. The
                                        // width is clamped between 100 dp and the screen width, so
                                        // at 480 dpi a drag down to 250 is raised to 300, with
                                        // height 169.
                                        int difference = (int) event.getRawX() - rawX;
                                        int newWidth = width - difference;
                                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                        if (newWidth <= Math.round(dpToPx(100.0f, Minimize_Activity.this))) {
                                            newWidth = Math.round(dpToPx(100.0f, Minimize_Activity.this));
                                            service.overlayParams.width = newWidth;
                                            service.overlayParams.height = Math.round(newWidth / 1.78f);
                                            service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
                                        } else if (newWidth >= screenWidth) {
                                            newWidth = screenWidth;
                                            service.overlayParams.width = newWidth;
                                            service.overlayParams.height = Math.round(newWidth / 1.78f);
                                            service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
                                        } else {
                                            service.overlayParams.width = newWidth;
                                            service.overlayParams.height = Math.round(newWidth / 1.78f);
                                            service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Returns the detector's result, which is true from onDown, so this
                            // layer keeps receiving the gesture.
                            return gestureDetector.onTouchEvent(event);
                        }

                    });

                }

                super.onShowCustomView(view, callback);

            }

            @Override
            public void onProgressChanged(WebView view, int progress) {

                if (progress == 100) {

                    if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl()
                            .contains("youtube.com/watch?v="))) {

                        // Custom Top Bar
                        repeatButton.setVisibility(View.VISIBLE);
                        repeatLabel.setVisibility(View.VISIBLE);

                        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {

                            if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {

                                repeatButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                            } else {

                                repeatButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                            }

                        } else {

                            repeatButton.setBackgroundColor(Color.TRANSPARENT);

                        }

                        if (webView.getUrl().contains("&list=")) {

                            // Custom Top Bar
                            playlistButton.setVisibility(View.VISIBLE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.VISIBLE);

                            if (Minimize_Service.shufflePlaylist) {

                                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {

                                    playlistButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                                } else {

                                    playlistButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                                }

                            } else {

                                playlistButton.setBackgroundColor(Color.TRANSPARENT);

                            }

                            // Custom Top Bar
                            repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.repeat_all));

                        } else {

                            Minimize_Service.shufflePlaylist = false;

                            Minimize_Service.playlistLoop = false;

                            // Custom Top Bar
                            playlistButton.setVisibility(View.GONE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.GONE);

                            // Custom Top Bar
                            repeatButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.repeat_one));

                        }

                    } else {

                        Minimize_Service.repeatOne = false;
                        Minimize_Service.playlistLoop = false;
                        Minimize_Service.shufflePlaylist = false;

                        // Custom Top Bar
                        repeatButton.setBackgroundColor(Color.TRANSPARENT);
                        playlistButton.setBackgroundColor(Color.TRANSPARENT);

                        // Custom Top Bar
                        repeatButton.setVisibility(View.GONE);
                        repeatLabel.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistButton.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistLabel.setVisibility(View.GONE);

                    }

                    if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {

                        navigationView.getMenu().findItem(R.id.nav_dark_mode).setCheckable(true).setChecked(true);

                        applyDarkTheme(Minimize_Activity.this);

                    } else {

                        applyLightTheme(Minimize_Activity.this);

                    }

                }
                super.onProgressChanged(view, progress);

            }

        });

        // Unlike the popup, the window has no NOT_TOUCHABLE flag, so it receives touches.
        // NOT_FOCUSABLE also lets touches outside it go to other windows.
        service.overlayParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The page moves into the overlay and the window becomes fully opaque. The page's alpha
        // stays as restoreVideoView left it.
        swipeRefresh.removeView(webView);
        service.overlayView.addView(webView);
        service.overlayView.setAlpha(1.0f);

        service.overlayParams.x = Minimize_Service.overlayX;
        service.overlayParams.y = Minimize_Service.overlayY;
        service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);

        moveTaskToBack(true);

        isMinimized = true;

    }


    /**
     * Result code of the overlay-permission settings screen.
     */
    private static final int DRAW_OVER_OTHER_APP_PERMISSION = 5469;
    /**
     * Result code of the uninstall screen. Its result repeats the overlay and service checks.
     */
    private static final int ALLOW_CHECK_PERMISSION = 9876;
    /**
     * Handled in onActivityResult with an extra installed-package check before the overlay and
     * service checks.
     */
    private static final int PURCDHASE_CHECK_PERMISSION = 6789;
    /**
     * Request code of the storage permission asked for before a download.
     */
    private static final int DOWNLOAD_PERMISSION = 556;
    /**
     * Result code of the share chooser started by ShareVideoReceiver. Its result restores the page
     * and resumes playback.
     */
    private static final int WATCH_AD = 4568;
    public ConstraintLayout constraintLayout;
    public boolean isOnlineBillingSignatureValid = false;
    public boolean pendingFlag = false;

    /**
     * Runs only on API 23 and above, where overlays need the user's grant. The positive button
     * opens this package's overlay settings screen with DRAW_OVER_OTHER_APP_PERMISSION. Without
     * such a screen, an error dialog leads to showStopServiceDialog, and the negative button leads
     * there too.
     */
    public final void showOverlayPermissionDialog() {

        // Keeps onPause from minimizing while the user is sent to settings.
        deleteDialogShown = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            final b.b.a.g_2 dialog = new b.b.a.g_2.a_2(this, android.R.style.Theme_Holo_Light_Dialog).a();
            dialog.setTitle(getString(2131689718));
            dialog.e(getString(2131689716) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(2131689717));
            dialog.d(b.b.a.g_2.BUTTON_POSITIVE, getString(2131689715), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {

                    dialog.dismiss();

                    Intent overlay_intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));

                    try {

                        // ActivityNotFoundException is caught for devices that have no such
                        // settings screen.
                        startActivityForResult(overlay_intent, DRAW_OVER_OTHER_APP_PERMISSION);
                    } catch (ActivityNotFoundException e) {

                        b.b.a.g_2.a_2 errorBuilder = new b.b.a.g_2.a_2(Minimize_Activity.this);
                        errorBuilder.a.f = getString(2131689626);
                        errorBuilder.a.h = getString(2131689623)
                                + System.getProperty("line.separator") + System.getProperty("line.separator")
                                + getString(2131689624)
                                + System.getProperty("line.separator") + System.getProperty("line.separator")
                                + getString(2131689625);
                        errorBuilder.f(2131689602, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showStopServiceDialog();
                            }
                        });
                        AlertController.b_2 params = errorBuilder.a;
                        params.c = android.R.drawable.ic_dialog_alert;
                        params.o = false;
                        errorBuilder.a().show();

                    }
                }
            });
            dialog.d(b.b.a.g_2.BUTTON_NEGATIVE, getString(2131689714), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    dialog.dismiss();
                    showStopServiceDialog();

                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

        }

    }

    // Asks for confirmation while a download is running, otherwise leaves right away
    public final void showStopServiceDialog() {

        // With a download running, confirming cancels it: the service flag, notification 1326,
        // downloadTask and the snackbar, and then cleanupAndExit runs. The other button only
        // dismisses. Without a download the app exits at once. isDarkTheme is used as stored.
        if (Minimize_Service.isDownloadRunning) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                if (isDarkTheme) {

                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                    builder.a.f = getString(2131689811);
                    builder.a.h = getString(2131689808);
                    builder.g(getString(2131689810), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Minimize_Service.isDownloadCancelled = true;
                            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1326);
                            try {
                                // The catch covers a download flagged as running whose task is
                                // still null.
                                Minimize_Service.downloadTask.cancel(true);
                            } catch (NullPointerException ignored) {
                            }
                            downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                            cleanupAndExit();
                        }
                    });
                    builder.d(getString(2131689809), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.a.c = 2131165339;
                    UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);

                } else {

                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    builder.a.f = getString(2131689811);
                    builder.a.h = getString(2131689808);
                    builder.g(getString(2131689810), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Minimize_Service.isDownloadCancelled = true;
                            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1326);
                            try {
                                Minimize_Service.downloadTask.cancel(true);
                            } catch (NullPointerException ignored) {
                            }
                            downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                            cleanupAndExit();
                        }
                    });
                    builder.d(getString(2131689809), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.a.c = 2131165338;
                    UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);

                }

            } else {

                if (isDarkTheme) {

                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_Holo_Dialog);
                    builder.a.f = getString(2131689811);
                    builder.a.h = getString(2131689808);
                    builder.g(getString(2131689810), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Minimize_Service.isDownloadCancelled = true;
                            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1326);
                            try {
                                Minimize_Service.downloadTask.cancel(true);
                            } catch (NullPointerException ignored) {
                            }
                            downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                            cleanupAndExit();
                        }
                    });
                    builder.d(getString(2131689809), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.a.c = 2131165339;
                    UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
                } else {

                    b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_Holo_Light_Dialog);
                    builder.a.f = getString(2131689811);
                    builder.a.h = getString(2131689808);
                    builder.g(getString(2131689810), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Minimize_Service.isDownloadCancelled = true;
                            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1326);
                            try {
                                Minimize_Service.downloadTask.cancel(true);
                            } catch (NullPointerException ignored) {
                            }
                            downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                            cleanupAndExit();
                        }
                    });
                    builder.d(getString(2131689809), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.a.c = 2131165338;
                    UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
                }

            }

        } else {

            cleanupAndExit();

        }

    }

    /**
     * onActivityResult runs just before onResume. When the activity was stopped behind the other
     * screen, onStart has already run its own checks by now.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DRAW_OVER_OTHER_APP_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the overlay permission, only API 26 finishes the activity; other
                // releases stay. A grant clears deleteDialogShown so onPause may minimize again.
                if (!Settings.canDrawOverlays(Minimize_Activity.this)) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        finish();
                    }
                } else {
                    deleteDialogShown = false;
                }
            }

        } else if (requestCode == PURCDHASE_CHECK_PERMISSION) {

            int permissionEnabled = 0;
            PackageManager pm = getPackageManager();

            try {

                // Flag 1 is PackageManager.GET_ACTIVITIES. When com.example.player.v5 is
                // installed, the uninstall dialog comes first; otherwise the same checks as for
                // ALLOW_CHECK_PERMISSION follow.
                pm.getPackageInfo("com.example.player.v5", 1);
                //app is installed
                permissionEnabled = 1;
            } catch (PackageManager.NameNotFoundException e) {
                //not installed
            }

            if (permissionEnabled != 0) {

                showUninstallDialog();

            } else {

                //MY_ANDROID_6_0_MARSHMALLOW
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(Minimize_Activity.this)) {
                        showOverlayPermissionDialog();
                    } else {

                        // A running service is bound with restoreOnConnect set, so the connect
                        // restores the page. Otherwise setupActivity builds everything.
                        if (isServiceRunning(Minimize_Service.class)) {

                            bindService(new Intent(Minimize_Activity.this, Minimize_Service.class), serviceConnection, BIND_AUTO_CREATE);
                            k.a.a_2.d("Service connected: ").a("re-connection");
                            restoreOnConnect = true;

                        } else {

                            setupActivity();

                        }

                    }
                } else {

                    if (isServiceRunning(Minimize_Service.class)) {

                        bindService(new Intent(Minimize_Activity.this, Minimize_Service.class), serviceConnection, BIND_AUTO_CREATE);
                        k.a.a_2.d("Service connected: ").a("re-connection");
                        restoreOnConnect = true;

                    } else {

                        setupActivity();

                    }

                }

            }

        } else if (requestCode == ALLOW_CHECK_PERMISSION) {

            //MY_ANDROID_6_0_MARSHMALLOW
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(Minimize_Activity.this)) {
                    showOverlayPermissionDialog();
                } else {
                    //check if the service is already created or not
                    if (isServiceRunning(Minimize_Service.class)) {

                        bindService(new Intent(Minimize_Activity.this, Minimize_Service.class), serviceConnection, BIND_AUTO_CREATE);
                        k.a.a_2.d("Service connected: ").a("re-connection");
                        restoreOnConnect = true;

                    } else {

                        setupActivity();

                    }

                }
            } else {

                //check if the service is already created or not
                if (isServiceRunning(Minimize_Service.class)) {

                    bindService(new Intent(Minimize_Activity.this, Minimize_Service.class), serviceConnection, BIND_AUTO_CREATE);
                    k.a.a_2.d("Service connected: ").a("re-connection");
                    restoreOnConnect = true;

                } else {

                    setupActivity();

                }

            }

        } else if (requestCode == WATCH_AD) {

            // Back from the share chooser: the page ShareVideoReceiver minimized is restored, and
            // one second later the first video element resumes.
            restoreVideoView();
            // Resumes playback of the page's first video element
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    String uriStr = "javascript:";
                    String command = "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    command += "_ytrp_html5_video.play();";
                    uriStr += command;

                    webView.loadUrl(uriStr);
                }
            }, 1000);

        }

    }

    @Override
    public void onBackPressed() {

        // Page history is used first. With no history left, two presses within 2000 ms close the
        // app through closeButton. super.onBackPressed is never called, so back never just
        // finishes the activity.
        if (webView != null) {

            if (webView.canGoBack()) {

                webView.goBack();

            } else {

                if (backPressArmed) {

                    // The second press acts like tapping close, and the arming below still runs.
                    closeButton.performClick();
                }

                backPressArmed = true;
                Snackbar
                        .h(rootView, 2131689529, Snackbar.LENGTH_SHORT)
                        .k();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressArmed = false;
                    }
                }, 2000);

            }

        }

    }

    /**
     * Reads a shared link, runs three blocking server queries and stores activityRef. Each
     * UrlFetchTask.execute(...).get() waits on the main thread until its request ends, so onCreate
     * lasts as long as all three requests together.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with text/plain whose text contains a short link or a watch URL is
        // kept, and the whole text is stored, not just the link.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                    if ((intent.getStringExtra(Intent.EXTRA_TEXT).contains("://youtu.be/") || (intent.getStringExtra(Intent.EXTRA_TEXT).contains("youtube.com/watch?v=")))) {

                        lastAction = intent.getStringExtra(Intent.EXTRA_TEXT);

                    }
                }
            }
        }

        b.q.q.j.g.a(this);

        b.b.f.c1.b_4 = true;

        final AsyncTask<String, Void, String> allowCheckTask = new UrlFetchTask();
        String allowResponse = "";
        try {
            allowResponse = allowCheckTask.execute("https://app-server.example/SECRET_PATH/allow_check_11102020.php").get();
        } catch (ExecutionException | InterruptedException e) {
        }

        // Only the exact answer "1" sets the allow flag. Any other answer or a failure leaves the
        // stored flag as it was, so it is never turned off here.
        if (allowResponse != null && allowResponse.equals("1")) {

            Minimize_Activity.this.getSharedPreferences("allow_shared_prefs", MODE_PRIVATE).edit().putBoolean("allow", true).apply();

        }

        int versionCode;

        try {

            final AsyncTask<String, Void, String> versionCheckTask = new UrlFetchTask();
            String responseString = versionCheckTask.execute("https://app-server.example/SECRET_PATH/version_check_v5_playstore.php").get();

            // The two failure strings and any exception, such as a non-numeric answer, give
            // versionCode 0, which turns off the check below.
            if (!responseString.equals("Server connection failed") && !responseString.equals("Value retrieval failed")) {
                versionCode = Integer.parseInt(responseString);
            } else {
                versionCode = 0;
            }

        } catch (Exception e) {
            versionCode = 0;
        }

        int code = 0;

        try {

            // This app's own versionCode from the package manager.
            code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }

        // Offer an update when the remote version is at least two codes ahead
        if ((versionCode != 0) && (code != 0) && (versionCode >= code + 2)) {

            // Blocked when the server's code is at least two above the installed one: installed 40
            // with 41 on the server passes, and 42 blocks. The flag makes setupActivity load the
            // bundled version-block page.
            isVersionBlocked = true;

            // This dialog always uses light styles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.a.f = getString(2131689478);
                builder.a.h = getString(2131689476) + getString(2131689512) + getString(2131689477);
                builder.g(getString(2131689708), new UpdateDialogPositiveListener(this));
                builder.d(getString(2131689541), new UpdateDialogNegativeListener(this));
                builder.a.c = 2131165338;
                UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);

            } else {

                b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_Holo_Light_Dialog);
                builder.a.f = getString(2131689478);
                builder.a.h = getString(2131689476) + getString(2131689512) + getString(2131689477);
                builder.g(getString(2131689708), new HoloUpdateDialogPositiveListener(this));
                builder.d(getString(2131689541), new HoloUpdateDialogNegativeListener(this));
                builder.a.c = 2131165338;
                UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);

            }

        }

        //check remote to see if we do it again
        try {
            final AsyncTask<String, Void, String> adsTryTask = new UrlFetchTask();
            String responseString = adsTryTask.execute("https://app-server.example/SECRET_PATH/ads_try_v5.php").get();

            if (!responseString.equals("Server connection failed") && !responseString.equals("Value retrieval failed")) {

                // A numeric answer replaces the default adThreshold, and failures keep 4.
                adThreshold = Integer.parseInt(responseString);

            }


        } catch (Exception e) {
        }

        // Set last, so a static receiver that fires during the blocking calls above still sees the
        // previous activity or null.
        activityRef = new WeakReference<>(this);
    }

    /**
     * A link shared while the activity runs loads straight into the current page, without the
     * short-link rewrite that setupActivity applies to lastAction.
     */
    @Override
    public void onNewIntent(Intent intent) {

        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                    if ((intent.getStringExtra(Intent.EXTRA_TEXT).contains("://youtu.be/") || (intent.getStringExtra(Intent.EXTRA_TEXT).contains("youtube.com/watch?v=")))) {

                        // Shared text must not run script inside the page
                        if (!intent.getStringExtra(Intent.EXTRA_TEXT).trim().toLowerCase(Locale.ROOT).startsWith("javascript:")) {
                            webView.loadUrl(intent.getStringExtra(Intent.EXTRA_TEXT));
                        }

                    }
                }
            }
        }

        super.onNewIntent(intent);

        // Makes later getIntent calls return this intent.
        setIntent(intent);
    }

    /**
     * Minimizes automatically only when the service is bound, isAdsRemoved is false, none of
     * isMinimized, deleteDialogShown, isCustomViewShown or isCancelled is set, the action
     * preference is "minimize", and the page is a video. Example: leaving a watch page with
     * default settings goes to minimizeToPopup.
     */
    @Override
    public void onPause() {

        //unregister BroadCastReceiver
        unregisterReceiver(shareVideoReceiver);

        try {

            handler.removeCallbacks(updateRunnable);

        } catch (Exception e) {
        }

        if (service != null) {

            if (!isAdsRemoved) {

                SharedPreferences pref = getSharedPreferences("PREFS_HOME", MODE_PRIVATE);

                boolean passHomeSetting = pref.getBoolean("homeSetting", false);

                if (!isMinimized && !deleteDialogShown && !isCustomViewShown && !isCancelled) {

                    SharedPreferences sharedPreferencesAction = getSharedPreferences("action_Shared_Preferences", Context.MODE_PRIVATE);

                    // UnityAdsListener writes "notMinimize" while an ad covers the screen and
                    // "minimize" when it ends. The default is "minimize".
                    String actionSelected = sharedPreferencesAction.getString("action_String", "minimize");

                    if (actionSelected.equals("minimize")) {

                        if (webView.getUrl() != null) {
                            if (webView.getUrl().contains("://youtu.be/") || webView.getUrl().contains("youtube.com/watch?v=")) {

                                // homeSetting, which the drawer's auto-mode entry toggles,
                                // switches from the popup to the floating window.
                                if (!passHomeSetting) {

                                    SharedPreferences shouldShowFrunToast = Minimize_Activity.this.getSharedPreferences("shouldShowGhostModeFrunToast",
                                            Context.MODE_PRIVATE);

                                    boolean showGhostModeFrunToast = shouldShowFrunToast.getBoolean("showGhostModeFrunToast",
                                            true); // true only until the toast has been shown once
                                    if (showGhostModeFrunToast) {

                                        // put the flag to false, so it will
                                        // not show again
                                        this.getSharedPreferences("shouldShowGhostModeFrunToast", MODE_PRIVATE).edit().putBoolean("showGhostModeFrunToast", false).apply();

                                        // Shown once, centered, before the popup starts.
                                        Toast toast = Toast.makeText(this, getString(2131689742), Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();

                                    }

                                    minimizeToPopup();

                                } else {

                                    SharedPreferences shouldShowMinimizeFrunToast = Minimize_Activity.this.getSharedPreferences("shouldShowMinimizeFrunToast",
                                            Context.MODE_PRIVATE);

                                    boolean showMinimizeFrunToast = shouldShowMinimizeFrunToast.getBoolean("showMinimizeFrunToast",
                                            true); // true only until the toast has been shown once
                                    if (showMinimizeFrunToast) {

                                        // put the flag to false, so it will
                                        // not show again
                                        SharedPreferences prefs = getSharedPreferences("shouldShowMinimizeFrunToast",
                                                MODE_PRIVATE);
                                        prefs.edit().putBoolean("showMinimizeFrunToast", false).apply();

                                        Toast toast = Toast.makeText(this, getString(2131689648)
                                                + System.getProperty("line.separator") + System.getProperty("line.separator")
                                                + getString(2131689737), Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();

                                    }

                                    minimizeToFloatingWindow();

                                }

                            }

                        }

                    }

                }

                // The one-shot flags are cleared only on this path, which needs a bound service
                // and isAdsRemoved false.
                isCustomViewShown = false;
                isCancelled = false;

            }

        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == DOWNLOAD_PERMISSION) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // On a grant, the download dialog receives the current URL through the static
                // DownloadDialog.videoUrl, set before the dialog is built, and is styled by the
                // reread theme.
                isAdsRemoved = false;

                DownloadDialog.videoUrl = webView.getUrl();

                isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false); //is darkTheme active?

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (isDarkTheme) {

                        new DownloadDialog(this, android.R.style.Theme_DeviceDefault_Dialog_Alert, false).show();

                    } else {

                        new DownloadDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert, false).show();

                    }

                } else {

                    if (isDarkTheme) {

                        new DownloadDialog(this, android.R.style.Theme_Holo_Dialog, false).show();

                    } else {

                        new DownloadDialog(this, android.R.style.Theme_Holo_Light_Dialog, false).show();

                    }

                }


            } else {

                isAdsRemoved = false;

            }

        }

    }

    /**
     * Registers a new share receiver on each resume, matching the unregister in onPause, and
     * starts the scroll poller.
     */
    @Override
    public void onResume() {

        // Register BroadcastReceiver for shared URLs
        shareVideoReceiver = new ShareVideoReceiver();

        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, shareVideoReceiver, new IntentFilter("share_URL_Intent"), ContextCompat.RECEIVER_NOT_EXPORTED);

        try {
            handler = new Handler();
            // Shows the scroll-to-top button once the page is scrolled down, checked every 500 ms
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // From 500 px down, the fab gets o(...) and a click handler that scrolls
                        // to the top and calls i(...). Above that, i(...) is called. The click
                        // handler is set again on each tick.
                        if (webView.getScrollY() >= 500) {
                            fab.o(null, true);
                            fab.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    webView.scrollTo(0, 0);
                                    fab.i(null, true);
                                }
                            });
                        } else {
                            fab.i(null, true);
                        }
                    } catch (NullPointerException ignored) {
                    }
                    // Reposts itself every 500 ms until onPause removes it.
                    handler.postDelayed(this, 500);
                }
            };
            handler.postDelayed(updateRunnable, 500);
        } catch (Exception e) {
        }

        super.onResume();

    }

    // Saved state is dropped on purpose
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing after super empties the saved bundle, so a recreated instance starts without
        // saved view state. The static webView carries the page instead.
        savedInstanceState.clear();
    }

	public Snackbar readySnackbar;
	
	/**
	 * Runs every time the activity becomes visible, including after a minimize, so the restore
	 * path starts here.
	 */
	@Override
    public void onStart() {
		// The dialog in this branch offers only one button, and that button finishes the activity.
		// So while the package com.valnerel.vlasis.youtubeminimizer is installed, none of the
		// setup below runs.
		boolean isMigrated1 = false;
		try {
			PackageManager pm = getPackageManager();
			pm.getPackageInfo("com.valnerel.vlasis.youtubeminimizer", PackageManager.GET_ACTIVITIES);
			isMigrated1 = true;
		} catch (PackageManager.NameNotFoundException e) {
			isMigrated1 = false;
		}
		if (isMigrated1) {
			// Keeps onPause from minimizing while the migration dialog is shown.
			deleteDialogShown = true;

			b.b.a.g_2.a_2 aboutDialog = new b.b.a.g_2.a_2(this, android.R.style.Theme_Holo_Light_Dialog);
			aboutDialog.a.f = getString(R.string.TitleMigrated);

			aboutDialog.a.h = getString(R.string.migrationNotice);
			aboutDialog.g(getString(R.string.DialogCancelButton), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The only button finishes this activity.
					finish();
				}
			});
			aboutDialog.a.c = 2131165338;
			UiHelpers.showAlert(aboutDialog, Window.FEATURE_NO_TITLE, false, false);
		} else {
			// The package check here runs only when the first package is absent. When
			// com.valnerel.vlasis.youtubeminimizerv5 is installed, the uninstall dialog takes
			// priority over the overlay permission check.
			boolean isMigrated2 = false;
			try {
				PackageManager pm = getPackageManager();
				pm.getPackageInfo("com.valnerel.vlasis.youtubeminimizerv5", PackageManager.GET_ACTIVITIES);
				isMigrated2 = true;
			} catch (PackageManager.NameNotFoundException e) {
				isMigrated2 = false;
			}
			if (isMigrated2) {
				this.showUninstallDialog();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					this.showOverlayPermissionDialog();
				} else {
					// When the service is already running, the activity binds to it instead of
					// calling setupActivity again. This branch also sets restoreOnConnect.
					if (!isServiceRunning(Minimize_Service.class)) {
						this.setupActivity();
					} else {
						Intent intent = new Intent(this, Minimize_Service.class);
						// On connect, restoreOnConnect makes onServiceConnected call
						// restoreVideoView, after setupActivity for an instance that never ran it.
						bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
						k.a.a_2.d("Service connected: ").a("re-connection");
						this.restoreOnConnect = true;
					}
				}
			} else {
				if (!isServiceRunning(Minimize_Service.class)) {
					this.setupActivity();
				} else {
					Intent intent = new Intent(this, Minimize_Service.class);
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
					k.a.a_2.d("Service connected: ").a("re-connection");
					this.restoreOnConnect = true;
				}
			}
		}
		// super.onStart is called after the checks; the framework requires the call but not its
		// position.
		super.onStart();
    }
	
	@Override
	public void onStop() {
		super.onStop();
		if (isBound) {
			// Unbinding does not stop the service, because it was started with
			// startForegroundService and keeps running.
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	/**
	 * Handles the "video" ad placement: a ready event shows the ad while the first-run ad flag
	 * holds, start marks the ad as playing and pauses the page, and finish clears the marks and
	 * resumes the page after 500 ms.
	 */
	public class UnityAdsListener implements IUnityAdsListener {
		@Override
		public void onUnityAdsReady(final String placementID) {
			if (placementID.equals("video")) {
				// frunAd_Bool starts true and is cleared by any finish, so ready events show an ad
				// this way only until an ad has finished.
				final boolean adShowOnAppStart = getSharedPreferences("frunAd_Prefs", MODE_PRIVATE).getBoolean("frunAd_Bool", true);
				if (adShowOnAppStart) {
					// Keeps onPause from minimizing while the ad covers the activity.
					getSharedPreferences("action_Shared_Preferences", MODE_PRIVATE).edit().putString("action_String", "notMinimize").apply();
					try {
						// Any exception here is ignored, including one from a null readySnackbar,
						// so showVideoAd still runs.
						readySnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
					} catch (Exception e) {}
					showVideoAd(Minimize_Activity.this);
				}

			}

		}
		@Override
		public void onUnityAdsStart(final String placementID) {
			if (placementID.equals("video")) {
				//save status of ad playback
				getSharedPreferences("adPlaying_Shared_Preferences", MODE_PRIVATE).edit().putBoolean("adPlaying", true).apply();

				// restoreVideoView reads the adPlaying flag set above and shows the stop-service
				// dialog while it is true.
				String js = "javascript:";
				js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
				js += "_ytrp_html5_video.pause();";
				webView.loadUrl(js);
			}
		}
		@Override
		public void onUnityAdsFinish(final String placementID, final UnityAds.FinishState finishState) {
			if (placementID.equals("video")) {
				if (finishState == UnityAds.FinishState.COMPLETED) {
					// Only a completed ad resets ad_counter. Skipped ads leave it as it is, so the
					// prompt stays due.
					getSharedPreferences("ad_counter_preferences", MODE_PRIVATE).edit().putInt("ad_counter", 0).apply();
				}
				getSharedPreferences("adPlaying_Shared_Preferences", MODE_PRIVATE).edit().putBoolean("adPlaying", false).apply();
				// Every finish, completed or not, clears the first-run flag and restores the
				// "minimize" action.
				getSharedPreferences("frunAd_Prefs", MODE_PRIVATE).edit().putBoolean("frunAd_Bool", false).apply();
				getSharedPreferences("action_Shared_Preferences", MODE_PRIVATE).edit().putString("action_String", "minimize").apply();

				// resume video playback
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						String js = "javascript:";
						js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
						js += "_ytrp_html5_video.play();";
						webView.loadUrl(js);
					}
				}, 500);
			}

		}
		@Override
		public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String placementID) {
			// Errors restore the "minimize" action but leave adPlaying and frunAd_Bool unchanged.
			if (placementID.equals("video")) {
				getSharedPreferences("action_Shared_Preferences", MODE_PRIVATE).edit().putString("action_String", "minimize").apply();
			}

		}
	}
	
	/**
	 * Static, registered in onResume for "share_URL_Intent". With a "video_URL" extra it minimizes
	 * to the popup and opens a share chooser for that URL with every "#dialog" removed. The
	 * chooser's result arrives as WATCH_AD, which restores the page and resumes playback.
	 */
	public static class ShareVideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("video_URL") != null) {
				// Set before minimizing, so the onPause caused by the chooser does not minimize a
				// second time.
				activityRef.get().isCustomViewShown = true;
				final String PREFS_NAME_2 = "shouldShowGhostModeFrunToast";
				// Shares the one-time toast flag with onPause's popup path, so whichever runs
				// first shows the toast.
				boolean mFrun = activityRef.get().getSharedPreferences(PREFS_NAME_2, MODE_PRIVATE).getBoolean("showGhostModeFrunToast", true);
				if (mFrun) {
					activityRef.get().getSharedPreferences(PREFS_NAME_2, MODE_PRIVATE).edit().putBoolean("showGhostModeFrunToast", false).apply();
					Toast toast = Toast.makeText(activityRef.get(), activityRef.get().getString(R.string.msg_ghostModeFrunToast), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				activityRef.get().minimizeToPopup();
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				// Example: a URL ending in "#dialog" is shared without that suffix.
				i.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("video_URL").replace("#dialog", ""));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityRef.get().startActivityForResult(Intent.createChooser(i, "Choose how to share the video"), WATCH_AD);
			}
		}
	}
	
	/**
	 * Builds and updates the download snackbar from the service's broadcasts. The snackbarStatus
	 * extra must be present, because a string switch on null throws NullPointerException. "start"
	 * and the update fallback also need "mediaType".
	 */
	public class SnackbarStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null) {
				switch (intent.getExtras().getString("snackbarStatus")) {
					case "start": {
						// Snackbar.i gets rootView, empty text and LENGTH_INDEFINITE. The action
						// view is hidden, and the inflated download layout is added at index 0.
						downloadSnackbar = Snackbar.i(rootView, "", Snackbar.LENGTH_INDEFINITE);
						Snackbar.SnackbarLayout snackbarLayout = downloadSnackbar.c;
						snackbarLayout.findViewById(R.id.snackbar_action).setVisibility(View.INVISIBLE);
						View downloadView = LayoutInflater.from(Minimize_Activity.this).inflate(R.layout.download_snackbar, null);
						ImageView closeButton = downloadView.findViewById(R.id.closeButton2);

						TextView titleText = downloadView.findViewById(R.id.titleText2);

						progressBar = downloadView.findViewById(R.id.progressBar2);
						progressBar.setMax(100);
						// Only "video" selects the video text; any other media type shows the
						// audio text.
						if (intent.getExtras().getString("mediaType").equals("video")) {
							titleText.setText(getString(R.string.downloading_state_vid));
						} else {
							titleText.setText(getString(R.string.downloading_state_aud));
						}

						TextView titleTextView = downloadView.findViewById(R.id.titleTextView);
						titleTextView.setText(intent.getExtras().getString("videoTitle"));

						closeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Closing cancels the download through the service flags,
								// notification 1326 and the task, then calls
								// a(DISMISS_EVENT_MANUAL) on this snackbar.
								Minimize_Service.downloadRequested = false;
								Minimize_Service.downloadClosed = true;
								((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1326);
								try {
									Minimize_Service.downloadTask.cancel(true); // cancels the task
								} catch (NullPointerException exception) {}
								downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
							}
						});

						snackbarLayout.addView(downloadView, 0);
						downloadSnackbar.k();
						break;
					}
					case "update":
						try {
							// Progress is on a scale of 100. When progressBar is still null, as in
							// an instance that never received "start", the catch rebuilds the same
							// snackbar and applies the progress.
							progressBar.setProgress(intent.getExtras().getInt("downloadProgress")); // This is ProgressBar which you want to update
						} catch (NullPointerException e) {
							downloadSnackbar = Snackbar.i(rootView, "", Snackbar.LENGTH_INDEFINITE);
							Snackbar.SnackbarLayout snackbarLayout = downloadSnackbar.c;
							snackbarLayout.findViewById(R.id.snackbar_action).setVisibility(View.INVISIBLE);
							View downloadView = LayoutInflater.from(Minimize_Activity.this).inflate(R.layout.download_snackbar, null);
							snackbarLayout.addView(downloadView, 0);

							ImageView closeButton = downloadView.findViewById(R.id.closeButton2);
							TextView titleText = downloadView.findViewById(R.id.titleText2);
							TextView titleTextView = downloadView.findViewById(R.id.titleTextView);

							progressBar = downloadView.findViewById(R.id.progressBar2);
							progressBar.setMax(100);
							progressBar.setProgress(intent.getExtras().getInt("downloadProgress")); // This is ProgressBar which you want to update
							if (intent.getExtras().getString("mediaType").equals("video")) {
								titleText.setText(getString(R.string.downloading_state_vid));
							} else {
								titleText.setText(getString(R.string.downloading_state_aud));
							}
							titleTextView.setText(intent.getExtras().getString("videoTitle"));
							closeButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Minimize_Service.downloadRequested = false;
									Minimize_Service.downloadClosed = true;
									((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1326);
									try {
										Minimize_Service.downloadTask.cancel(true); // cancels the task
									} catch (NullPointerException exception) {}
									downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
								}
							});
							downloadSnackbar.k();
						}
						break;
					case "finish":
						// Replaces any progress snackbar with the finished layout. Assigning
						// titleText here is what lets restoreVideoView call showDialog later, and
						// tapping the title calls it at once.
						downloadSnackbar = Snackbar.i(rootView, "", Snackbar.LENGTH_INDEFINITE);
						Snackbar.SnackbarLayout snackbarLayout = downloadSnackbar.c;
						snackbarLayout.findViewById(R.id.snackbar_action).setVisibility(View.INVISIBLE);
						View finishedDownloadView = LayoutInflater.from(Minimize_Activity.this).inflate(R.layout.download_finished_snackbar, null);
						ImageView closeButton = finishedDownloadView.findViewById(R.id.closeButton);

						titleText = finishedDownloadView.findViewById(R.id.titleText);

						TextView titleTextView = finishedDownloadView.findViewById(R.id.titleTextView);

						closeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1326);
								downloadSnackbar.a(Snackbar.Callback.DISMISS_EVENT_MANUAL);
							}
						});
						titleText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showDialog();
							}
						});

						titleTextView.setText(intent.getExtras().getString("videoTitle"));

						snackbarLayout.addView(finishedDownloadView, 0);
						downloadSnackbar.k();
						break;
					default:
						break;
				}
			}
		}
	}
}
