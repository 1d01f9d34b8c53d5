package com.valnerel.vlasis.youtubeminimizer5;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.b.a.h_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import minimizer.app.ui.helpers.AllowedPremiumTutorialListener;
import minimizer.app.ui.helpers.AllowedTutorialListener;
import minimizer.app.ui.helpers.NoticeDialog;
import minimizer.app.ui.helpers.PremiumTutorialListener;
import minimizer.app.ui.helpers.SkuDetailsListener;
import minimizer.app.ui.helpers.TutorialListener;
import d.b.a.a.a0;
import d.b.a.a.c_2;
import d.b.a.a.g_2;
import d.b.a.a.i_2;
import d.b.a.a.p;
import d.b.a.a.v;
import d.b.a.a.w;
import d.d.a.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * Static helpers below take the activity as an explicit parameter. The static state is shared with
 * Minimize_Service and the listener classes.
 */
public class Minimize_Activity extends h_2 implements b.q.h_2 {

    // Shared static state
    public static boolean isMinimized = false;
    public static AdblockWebView webView;
    /**
     * Held weakly so this static field does not keep a destroyed activity reachable. get() returns
     * null once the activity is collected.
     */
    public static WeakReference<Minimize_Activity> activityRef;

    // Member variables
    public Context context;
    public boolean deleteDialogShown = false;
    public boolean isBound = false;
    public boolean isAdsRemoved = false;
    public boolean isFrunHelpShowing = false;
    public boolean isAdBlocked = false;
    public boolean adsFree = false;
    public boolean billingFailed = false;
    public boolean isRestored = false;
    /**
     * This starts as "none" and becomes "success" or "failed" only in acknowledgeListener.
     */
    public String purchaseStatus = "none";

    public Minimize_Service service;
    public c_2 billingClient;
    public SharedPreferences prefs;

    public ImageButton playlistButton;
    public ImageButton darkThemeButton;
    public ImageButton actionButton;

    public ConstraintLayout bottomLayout;
    public ConstraintLayout adLayout;
    public ViewGroup rootView;

    public SwipeRefreshLayout swipeRefresh;
    public DrawerLayout drawerLayout;
    public ProgressBar progressBar;

    public boolean isDarkTheme;
    public TextView titleText;
    public TextView statusText;
    public TextView playlistLabel;
    public TextView buttonLabel;

    public Snackbar adSnackbar;
    public Snackbar snackbar;
    public FloatingActionButton fab;
    public NavigationView navigationView;
    public d_2 tapTargetSequence;

    public int adThreshold = 4;
    public boolean isCustomViewShown = false;
    public boolean isCancelled = false;
    /**
     * This holds the string "null", not a null reference, so compare it with equals.
     */
    public String lastAction = "null";

    public boolean hasPendingAction = false;
    /**
     * A null value means no action is pending. The service connection relies on this to decide
     * whether to run setupActivity.
     */
    public String pendingAction = null;
    public boolean wasResumed = false;

    // Broadcast receivers
    public BroadcastReceiver mainReceiver;
    public BroadcastReceiver auxReceiver;
    public BroadcastReceiver extraReceiver;

    public CountDownTimer countDownTimer;
    public Handler handler;
    public Runnable handlerTask;

    /**
     * service and isBound are valid only between connect and disconnect callbacks.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Minimize_Service.LocalBinder binder = (Minimize_Service.LocalBinder) iBinder;
            service = binder.getService();
            isBound = true;
            // isAdBlocked is consumed on the first connect after it is set and cleared at the end,
            // so later reconnects skip the restore. setupActivity runs only when no action is
            // pending, while restoreVideoView runs either way.
            if (isAdBlocked) {
                // if no pending action -> treat as normal start
                if (pendingAction == null) {
                    setupActivity();
                }
                restoreVideoView();
                isAdBlocked = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    public final i_2 purchaseListener = new i_2() {
        @Override
        public void a(g_2 billingResult, List<d.b.a.a.h_2> purchases) {
            // An empty list with a success result does nothing and sends no broadcast. A null
            // list, or any other result, sends the restore broadcast instead.
            if (billingResult.a == 0 && purchases != null) {
                for (d.b.a.a.h_2 purchase : purchases) {
                    Minimize_Activity.handlePurchase(Minimize_Activity.this, purchase);
                }
            } else {
                // Sent on any failed or empty-handed purchase update, the same broadcast that
                // acknowledgeListener uses.
                Intent pushNotificationIntent = new Intent("Wakeup_To_Restore_Notification");
                sendBroadcast(pushNotificationIntent);
            }
        }
    };

    public final d.b.a.a.b_2 acknowledgeListener = new d.b.a.a.b_2() {
        @Override
        public void a(g_2 billingResult) {
            // Both outcomes send the same broadcast, so receivers must read purchaseStatus to tell
            // them apart. Only success sets adsFree, and a failure leaves any earlier adsFree
            // value as it was.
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
     * This needs activityRef to be set and its activity still alive, because every get() here is
     * dereferenced without a check. Notification 1326 is cancelled before the dialog opens.
     */
    public static void showDialog() {
        NotificationManager notificationManager =
                (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1326);
        final int SDK_INT = Build.VERSION.SDK_INT;
        // The DeviceDefault alert dialog themes exist from API 22, so older devices use the Holo
        // dialog themes instead.
        if (SDK_INT >= 22) {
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
        // adSnackbar may never have been created. The catch lets the dialog path finish in that
        // case.
        try {
            activityRef.get().adSnackbar.a(3);
        } catch (NullPointerException ignored) {
        }
    }

    // Walks through the drawer menu entries with a tap-target tutorial
    public static void showTutorial(Minimize_Activity activity) {
        // Set before the sequence starts so the flag is already true while the first target shows.
        activity.isFrunHelpShowing = true;
        // The menu children are targeted from index 1 upward and child 0 never is. Each variant's
        // array length must equal the number of menu entries after child 0: getChildAt returns
        // null past the last child, and every array slot must be filled before addAll. The drawer
        // menu must already be laid out when this runs.
        NavigationMenuView navView = (NavigationMenuView) activity.navigationView.getChildAt(0);
        SharedPreferences prefs = activity.getSharedPreferences("allow_shared_prefs", Context.MODE_PRIVATE);
        boolean allowed = prefs.getBoolean("allow", false);

        // Four variants come from two flags, the "allow" preference (default false) and premium
        // state. Premium drops the entry for string 2131689747, and "allow" adds one for
        // 2131689564 in second place. That gives 9, 8, 10 and 9 targets, and each variant gets its
        // own listener type. Reordering or adding drawer items means updating all four lists.
        if (!allowed) {
            if (!activity.isPaidPatchInstalled() && !activity.adsFree) {
                d_2 sequence = new d_2(activity);
                d.d.a.c_2[] targets = new d.d.a.c_2[9];
                d.d.a.c_2 target;
                target = d.d.a.c_2.c(navView.getChildAt(1), activity.getString(2131689747));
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
                // Targets run in array order, which follows the drawer's child order.
                Collections.addAll(sequence.c, targets);
                sequence.f = new TutorialListener(activity);
                activity.tapTargetSequence = sequence;
                sequence.c();
            } else {
                d_2 sequence = new d_2(activity);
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

    /**
     * This only forwards to minimizeToPopup.
     */
    public static void refreshUi(Minimize_Activity activity) {
        activity.minimizeToPopup();
    }

    // This can be used anywhere to switch to the dark theme.
    public static void applyDarkTheme(Minimize_Activity activity) {
        // A saturation of 0 renders the button in grayscale.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        activity.fab.setColorFilter(filter);
        activity.bottomLayout.setBackgroundColor(Color.BLACK);
        activity.fab.setBackgroundTintList(ColorStateList.valueOf(Color.DKGRAY));
        // The mode buttons are recoloured only while their mode is on, so buttons whose mode is
        // off keep their current colour.
        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
            d.b.b.a.a_2.u(activity, android.R.color.darker_gray,
                    activity.darkThemeButton);
        }
        if (Minimize_Service.shufflePlaylist) {
            d.b.b.a.a_2.u(activity, android.R.color.darker_gray,
                    activity.playlistButton);
        }
        // A javascript: URL runs in the page already loaded instead of navigating away. The
        // stylesheet href is relative, so it resolves against that page's origin. The page must
        // have a body element, and the static webView must be set before this is called.
        String css = "javascript:";
        css = d.b.b.a.a_2.h(css, "var fileref = document.createElement('link');");
        css = d.b.b.a.a_2.h(css, "fileref.rel = 'stylesheet';");
        css = d.b.b.a.a_2.h(css, "fileref.type = 'text/css';");
        css = d.b.b.a.a_2.h(css, "fileref.href = '" + "/yts/cssbin/mobile-c3-dark-2x-vflp-06Tf.css'" + ";");
        // Each call appends another link element and never removes the earlier one. The theme that
        // wins is whichever stylesheet was added last.
        css = d.b.b.a.a_2.h(css, "document.getElementsByTagName('body')[0].appendChild(fileref)");
        webView.loadUrl(css);
    }

    // This can be used anywhere to switch to the light theme.
    public static void applyLightTheme(Minimize_Activity activity) {
        // This filter replaces the grayscale filter set by applyDarkTheme.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(100);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        activity.fab.setColorFilter(filter);
        activity.bottomLayout.setBackgroundColor(
                b.i.b.a_2.c(activity, 2131034319));
        activity.fab.setBackgroundTintList(ColorStateList.valueOf(
                b.i.b.a_2.c(activity, 2131034319)));
        // As in applyDarkTheme, only buttons whose mode is on are recoloured.
        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
            d.b.b.a.a_2.u(activity, 2131034318, activity.darkThemeButton);
        }
        if (Minimize_Service.shufflePlaylist) {
            d.b.b.a.a_2.u(activity, 2131034318, activity.playlistButton);
        }
        String css = "javascript:";
        css = d.b.b.a.a_2.h(css, "var fileref = document.createElement('link');");
        css = d.b.b.a.a_2.h(css, "fileref.rel = 'stylesheet';");
        css = d.b.b.a.a_2.h(css, "fileref.type = 'text/css';");
        css = d.b.b.a.a_2.h(css, "fileref.href = '" + "/yts/cssbin/mobile-c3-light-2x-vfleWTdtN.css'" + ";");
        css = d.b.b.a.a_2.h(css, "document.getElementsByTagName('body')[0].appendChild(fileref)");
        webView.loadUrl(css);
    }

    public static void queryPurchases(Minimize_Activity activity) {
        ArrayList<String> skuList = new ArrayList<>();
        // Only this one SKU is queried, and it is queried as the "subs" type.
        skuList.add("ads_free_patch");
        List<String> skuList1 = new ArrayList<>(skuList);

        // The cast requires billingClient to be a d.b.a.a.d_2 instance, otherwise it throws
        // ClassCastException.
        d.b.a.a.d_2 client = (d.b.a.a.d_2) activity.billingClient;
        SkuDetailsListener listener = new SkuDetailsListener(activity);
        // When client.a() is false, the listener gets v.m with no details and no request is made.
        if (!client.a()) {
            listener.a(v.m, null);
        } else if (TextUtils.isEmpty("subs")) {
            d.f.b.b.e.e.a_2.g("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.a(v.g, null);
        } else {
            ArrayList<w> products = new ArrayList<>();
            for (String skuWithType : skuList1) {
                // An empty SKU throws before any request is built, so the listener is never called
                // in that case.
                if (TextUtils.isEmpty(skuWithType)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }

                products.add(new w(skuWithType, null));
            }

            Future<?> futureTask = (Future<?>) client.c(new p(client, "subs", products, null, listener), 30000L, new a0(listener));
            // With a null Future, the listener is answered right away with client.e().
            if (futureTask == null) {
                listener.a(client.e(), null);
            }
        }
    }

    public static boolean isDarkThemeOn(Minimize_Activity activity) {
        return activity.isDarkTheme;
    }

    /**
     * Only the field changes and nothing is redrawn; applyDarkTheme or applyLightTheme must be
     * called separately. The argument is returned so callers can store and use it in one
     * expression.
     */
    public static boolean setDarkTheme(Minimize_Activity activity, boolean darkTheme) {
        activity.isDarkTheme = darkTheme;
        return darkTheme;
    }

    public static SharedPreferences getPreferences(Minimize_Activity activity) {
        return activity.prefs;
    }
}
