package com.valnerel.vlasis.youtubeminimizer5;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import b.b.a.h_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import app.core.shared.common.DownloadDialog;
import app.core.shared.common.HoloUpdateDialogNegativeListener;
import app.core.shared.common.HoloUpdateDialogPositiveListener;
import app.core.shared.common.UpdateDialogNegativeListener;
import app.core.shared.common.UpdateDialogPositiveListener;
import app.core.shared.common.UrlFetchTask;
import d.b.a.a.c_2;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

public class Minimize_Activity extends h_2 implements b.q.h_2 {

    private static final int DRAW_OVER_OTHER_APP_PERMISSION = 5469;
    private static final int ALLOW_CHECK_PERMISSION = 9876;
    private static final int PURCDHASE_CHECK_PERMISSION = 6789;
    private static final int DOWNLOAD_PERMISSION = 556;
    private static final int WATCH_AD = 4568;
    public static AdblockWebView webView;
    public static WeakReference<Minimize_Activity> activityRef;
    public static boolean isMinimized = false;
    public FloatingActionButton fab;
    public ImageButton actionButton;
    public boolean isDarkTheme;
    public SharedPreferences prefs;
    public c_2 billingClient;
    public Snackbar snackbar;
    public Snackbar adSnackbar;
    public ProgressBar progressBar;
    public Handler handler;
    public Runnable updateRunnable;
    public Context context;
    public BroadcastReceiver notificationReceiver;
    public Minimize_Service service;
    public ViewGroup rootView;
    public ConstraintLayout constraintLayout;
    public boolean isOnlineBillingSignatureValid = false;
    public boolean deleteDialogShown = false;
    public boolean isAdsRemoved = false;
    public boolean isFrunHelpShowing = false;
    public boolean isAdBlocked = false;
    public boolean isRestored = false;
    public int adThreshold = 4;
    public boolean isCustomViewShown = false;
    public boolean isCancelled = false;
    public String lastAction = "null";
    public boolean pendingFlag = false;
    public boolean backPressArmed = false;

    public final void showOverlayPermissionDialog() {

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

                                //trigger Purchase sync
                                triggerPurchaseSync(Minimize_Activity.this);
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

                    //trigger Purchase sync
                    triggerPurchaseSync(Minimize_Activity.this);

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
                                Minimize_Service.downloadTask.cancel(true);
                            } catch (NullPointerException ignored) {
                            }
                            adSnackbar.a(3);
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
                    d.b.b.a.a_2.t(builder, 1, false, false);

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
                            adSnackbar.a(3);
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
                    d.b.b.a.a_2.t(builder, 1, false, false);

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
                            adSnackbar.a(3);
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
                    d.b.b.a.a_2.t(builder, 1, false, false);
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
                            adSnackbar.a(3);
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
                    d.b.b.a.a_2.t(builder, 1, false, false);
                }

            }

        } else {

            cleanupAndExit();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DRAW_OVER_OTHER_APP_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

                        if (isServiceRunning(Minimize_Service.class)) {

                            bindService(new Intent(Minimize_Activity.this, Minimize_Service.class), serviceConnection, BIND_AUTO_CREATE);
                            k.a.a_2.d("Service connected: ").a("re-connection");
                            isAdBlocked = true;

                        } else {

                            setupActivity();

                        }

                    }
                } else {

                    if (isServiceRunning(Minimize_Service.class)) {

                        bindService(new Intent(Minimize_Activity.this, Minimize_Service.class), serviceConnection, BIND_AUTO_CREATE);
                        k.a.a_2.d("Service connected: ").a("re-connection");
                        isAdBlocked = true;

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
                        isAdBlocked = true;

                    } else {

                        setupActivity();

                    }

                }
            } else {

                //check if the service is already created or not
                if (isServiceRunning(Minimize_Service.class)) {

                    bindService(new Intent(Minimize_Activity.this, Minimize_Service.class), serviceConnection, BIND_AUTO_CREATE);
                    k.a.a_2.d("Service connected: ").a("re-connection");
                    isAdBlocked = true;

                } else {

                    setupActivity();

                }

            }

        } else if (requestCode == WATCH_AD) {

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

        if (webView != null) {

            if (webView.canGoBack()) {

                webView.goBack();

            } else {

                if (backPressArmed) {

                    actionButton.performClick();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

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

        if (allowResponse != null && allowResponse.equals("1")) {

            d.b.b.a.a_2.z(Minimize_Activity.this, "allow_shared_prefs", MODE_PRIVATE, "allow", true);

        }

        int versionCode;

        try {

            final AsyncTask<String, Void, String> versionCheckTask = new UrlFetchTask();
            String responseString = versionCheckTask.execute("https://app-server.example/SECRET_PATH/version_check_v5_playstore.php").get();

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

            code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }

        // Offer an update when the remote version is at least two codes ahead
        if ((versionCode != 0) && (code != 0) && (versionCode >= code + 2)) {

            isRestored = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.a.f = getString(2131689478);
                builder.a.h = getString(2131689476) + getString(2131689512) + getString(2131689477);
                builder.g(getString(2131689708), new UpdateDialogPositiveListener(this));
                builder.d(getString(2131689541), new UpdateDialogNegativeListener(this));
                builder.a.c = 2131165338;
                d.b.b.a.a_2.t(builder, 1, false, false);

            } else {

                b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this, android.R.style.Theme_Holo_Light_Dialog);
                builder.a.f = getString(2131689478);
                builder.a.h = getString(2131689476) + getString(2131689512) + getString(2131689477);
                builder.g(getString(2131689708), new HoloUpdateDialogPositiveListener(this));
                builder.d(getString(2131689541), new HoloUpdateDialogNegativeListener(this));
                builder.a.c = 2131165338;
                d.b.b.a.a_2.t(builder, 1, false, false);

            }

        }

        //check remote to see if we do it again
        try {
            final AsyncTask<String, Void, String> adsTryTask = new UrlFetchTask();
            String responseString = adsTryTask.execute("https://app-server.example/SECRET_PATH/ads_try_v5.php").get();

            if (!responseString.equals("Server connection failed") && !responseString.equals("Value retrieval failed")) {

                adThreshold = Integer.parseInt(responseString);

            }


        } catch (Exception e) {
        }

        activityRef = new WeakReference<>(this);
    }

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

        setIntent(intent);
    }

    @Override
    public void onPause() {

        //unregister BroadCastReceiver
        unregisterReceiver(notificationReceiver);

        try {

            handler.removeCallbacks(updateRunnable);

        } catch (Exception e) {
        }

        if (service != null) {

            if (!isAdsRemoved) {

                SharedPreferences pref = getSharedPreferences("PREFS_HOME", MODE_PRIVATE);

                Boolean passHomeSetting = pref.getBoolean("homeSetting", false);

                if (!isMinimized && !deleteDialogShown && !isCustomViewShown && !isCancelled) {

                    SharedPreferences sharedPreferencesAction = getSharedPreferences("action_Shared_Preferences", Context.MODE_PRIVATE);

                    String actionSelected = sharedPreferencesAction.getString("action_String", "minimize");

                    if (actionSelected.equals("minimize")) {

                        if (webView.getUrl() != null) {
                            if (webView.getUrl().contains("://youtu.be/") || webView.getUrl().contains("youtube.com/watch?v=")) {

                                if (!passHomeSetting) {

                                    SharedPreferences shouldShowFrunToast = Minimize_Activity.this.getSharedPreferences("shouldShowGhostModeFrunToast",
                                            Context.MODE_PRIVATE);

                                    boolean showGhostModeFrunToast = shouldShowFrunToast.getBoolean("showGhostModeFrunToast",
                                            true); // true only until the toast has been shown once
                                    if (showGhostModeFrunToast) {

                                        // put the flag to false, so it will
                                        // not show again
                                        d.b.b.a.a_2.z(this, "shouldShowGhostModeFrunToast", MODE_PRIVATE, "showGhostModeFrunToast", false);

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

                isAdsRemoved = false;

                DownloadDialog.videoUrl = webView.getUrl();

                isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false); //is darkTheme active?

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (isDarkTheme) {

                        d.b.b.a.a_2.y(this, android.R.style.Theme_DeviceDefault_Dialog_Alert, false);

                    } else {

                        d.b.b.a.a_2.y(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert, false);

                    }

                } else {

                    if (isDarkTheme) {

                        d.b.b.a.a_2.y(this, android.R.style.Theme_Holo_Dialog, false);

                    } else {

                        d.b.b.a.a_2.y(this, android.R.style.Theme_Holo_Light_Dialog, false);

                    }

                }


            } else {

                isAdsRemoved = false;

            }

        }

    }

    @Override
    public void onResume() {

        // Register BroadcastReceiver for shared URLs
        notificationReceiver = new ShareVideoReceiver();

        ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("share_URL_Intent"), ContextCompat.RECEIVER_NOT_EXPORTED);

        try {
            handler = new Handler();
            // Shows the scroll-to-top button once the page is scrolled down, checked every 500 ms
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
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
        savedInstanceState.clear();
    }

}
