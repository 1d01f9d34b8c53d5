package com.valnerel.vlasis.youtubeminimizer5;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageButton;

import b.b.a.h_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.unity3d.ads.UnityAds;
import app.youtubeminimizer.ui.dialog.DarkThemeRestoreListener;
import app.youtubeminimizer.ui.dialog.LightThemeRestoreListener;
import app.youtubeminimizer.ui.dialog.HoloDarkRestoreListener;
import app.youtubeminimizer.ui.dialog.HoloLightRestoreListener;
import d.b.a.a.c0;
import d.b.a.a.c_2;
import d.b.a.a.g0;
import d.b.a.a.g_2;
import d.b.a.a.v;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.json.JSONObject;

public class Minimize_Activity extends h_2 implements b.q.h_2 {

    /**
     * This field is static, so it is shared across activity instances. cleanupAndExit allows it to
     * be null.
     */
    public static AdblockWebView webView;
    public FloatingActionButton fab;
    public boolean isDarkTheme;
    public ImageButton playlistButton;
    public SharedPreferences prefs;
    public Context context;
    public BroadcastReceiver notificationReceiver;
    public BroadcastReceiver screenReceiver;
    public BroadcastReceiver connectivityReceiver;
    public Minimize_Service service;

    public boolean adsFree = false;
    /**
     * Holds "none" until handlePurchase sets it to "success", "pending" or "error".
     */
    public String purchaseStatus = "none";
    public int adThreshold = 4;

    public Runnable updateRunnable;
    public boolean isCancelled = false;
    public boolean hasPendingAction = false;

    public c_2 billingClient;
    public Snackbar snackbar;
    public Snackbar statusSnackbar;

    /**
     * Picks the dialog style from the "IsDarkThemeActive" pref, which defaults to light. On API 22
     * and up it uses DeviceDefault alert styles; below that it uses Holo. Every variant shows the
     * same text: the restore message, a blank line, the instructions title, a blank line, then
     * steps 1 to 5 on separate lines.
     */
    public static void showRestoreDialog(Minimize_Activity minimize_activity) {
        if (minimize_activity.prefs.getBoolean("IsDarkThemeActive", false)) {
            minimize_activity.isDarkTheme = true;
        } else {
            minimize_activity.isDarkTheme = false;
        }

        if (Build.VERSION.SDK_INT >= 22) {
            b.b.a.g_2.a_2 builder;
            if (minimize_activity.isDarkTheme) {
                builder = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                builder.h((int) R.string.dialog_title_restore);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(minimize_activity.getString(R.string.dialog_message_restore));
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
                // Dark variants use the black icon and light variants the white one.
                builder.a.c = R.drawable.ic_restore_black_24dp;
                d.b.b.a.a_2.t(builder, 1, false, false);
                // This return keeps the dark dialog from falling through to the light builder
                // below.
                return;
            }
            builder = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.h((int) R.string.dialog_title_restore);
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
            d.b.b.a.a_2.t(builder, 1, false, false);
        } else if (minimize_activity.isDarkTheme) {
            b.b.a.g_2.a_2 builder2 = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_Holo_Dialog);
            builder2.h((int) R.string.dialog_title_restore);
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
            d.b.b.a.a_2.t(builder2, 1, false, false);
        } else {
            b.b.a.g_2.a_2 builder3 = new b.b.a.g_2.a_2(minimize_activity, android.R.style.Theme_Holo_Light_Dialog);
            builder3.h((int) R.string.dialog_title_restore);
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
            d.b.b.a.a_2.t(builder3, 1, false, false);
        }
    }

    /**
     * This only delegates to minimizeToFloatingWindow. No purchase code runs here.
     */
    public static void triggerPurchaseCheck(Minimize_Activity minimize_activity) {
        minimize_activity.minimizeToFloatingWindow();
    }

    /**
     * This only delegates to showStopServiceDialog.
     */
    public static void triggerPurchaseSync(Minimize_Activity minimize_activity) {
        minimize_activity.showStopServiceDialog();
    }

    public static void showVideoAd(Minimize_Activity minimize_activity) {
        // If the "video" placement is not ready, nothing is shown and nothing is retried.
        if (UnityAds.isReady("video")) {
            UnityAds.show(minimize_activity, "video");
        }
    }

    public static void handlePurchase(Minimize_Activity minimize_activity, d.b.a.a.h_2 purchase) {
        g_2 responseCode;
        // purchaseState 4 marks a pending purchase
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            // A missing "acknowledged" field defaults to true, so such a purchase grants adsFree
            // at once without an acknowledge request.
            if (purchase.c.optBoolean("acknowledged", true)) {
                minimize_activity.adsFree = true;
                minimize_activity.purchaseStatus = "success";
                minimize_activity.sendBroadcast(new Intent("Wakeup_To_Restore_Notification"));
            } else {
                JSONObject jSONObject = purchase.c;
                // The token is read from "token" first, then from "purchaseToken". If neither is
                // present, the result is an empty string, which the isEmpty check below reports as
                // v.j.
                String optString = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
                if (optString == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                d.b.a.a.a_2 builder = new d.b.a.a.a_2(null);
                builder.a = optString;
                c_2 client = minimize_activity.billingClient;
                d.b.a.a.b_2 listener = minimize_activity.acknowledgeListener;
                // billingClient must already be set and must be a d_2 instance. Otherwise this
                // cast or the call below throws.
                d.b.a.a.d_2 clientImpl = (d.b.a.a.d_2) client;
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
                ((PurchaseResponseListener) listener).a(responseCode);
            }
        } else {
            // Only purchases whose purchaseState is 4 reach this else branch, and they are marked
            // "pending". Every outcome sends the same wakeup broadcast, so the receiver has to
            // read purchaseStatus to tell them apart.
            if ((purchase.c.optInt("purchaseState", 1) == 4 ? 2 : 1) == 2) {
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

    public static float dpToPx(float f, Context context) {
        // Converts dp to px using densityDpi / 160. For example, 10 dp at 480 dpi gives 480 / 160
        // * 10 = 30 px. The 160.0f literal keeps the division in float.
        return context.getResources().getDisplayMetrics().densityDpi / 160.0f * f;
    }

    /**
     * Saves or clears the last page, releases receivers, locks and the service, then kills the
     * process. Because System.exit(0) comes last, every step before it must finish synchronously.
     */
    public final void cleanupAndExit() {
        ((NotificationManager) getSystemService("notification")).cancel(1324);
        SharedPreferences sharedPreferences = getSharedPreferences("reset_homescreen_prefs", 0);
        // When the reset flag is set, the saved page is wiped and the flag is cleared. The current
        // URL is not saved on this exit.
        if (sharedPreferences.getBoolean("reset_homescreen", false)) {
            // commit() is used rather than apply() so that the write lands before System.exit ends
            // the process.
            getSharedPreferences("thisIsTheLastPage", 0).edit().clear().commit();
            getSharedPreferences("reset_homescreen_prefs", 0).edit().putBoolean("reset_homescreen", false).commit();
        } else if (webView != null && webView.getUrl() != null && webView.getUrl().startsWith("https://m.youtube.com/")) {
            getSharedPreferences("thisIsTheLastPage", 0).edit().putString("loadTheLastPage", webView.getUrl()).commit();
        }
        // Each receiver gets its own try. unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered, and one failure must not skip the others.
        try {
            unregisterReceiver(this.notificationReceiver);
        } catch (IllegalArgumentException unused) {
        }
        try {
            unregisterReceiver(this.screenReceiver);
        } catch (IllegalArgumentException unused2) {
        }
        try {
            unregisterReceiver(this.connectivityReceiver);
        } catch (IllegalArgumentException unused3) {
        }
        try {
            // The isHeld check avoids releasing a lock that is not held. The NullPointerException
            // catch covers a null service.
            if (this.service.wakeLock != null && this.service.wakeLock.isHeld()) {
                this.service.wakeLock.release();
            }
        } catch (NullPointerException unused4) {
        }
        try {
            if (this.service.wifiLock != null && this.service.wifiLock.isHeld()) {
                this.service.wifiLock.release();
            }
        } catch (NullPointerException unused5) {
        }
        b.i.a.a_2.k(this);
        try {
            // The service can be null here as well, so a missing service does not stop the process
            // from reaching System.exit.
            this.service.stopForeground(true);
            this.service.stopSelf();
        } catch (NullPointerException unused6) {
        }
        System.exit(0);
    }
}
