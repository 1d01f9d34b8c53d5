package com.valnerel.vlasis.youtubeminimizer5;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.b.a.h_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.unity3d.ads.UnityAds;
import d.b.a.a.c_2;
import d.b.a.a.e_2;
import d.b.a.a.g_2;
import d.b.a.a.i_2;
import d.b.a.a.v;
import d.b.a.a.y;
import d.b.a.a.z;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import minimizer.app.ui.listeners.UpdateCheckListener;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

public class Minimize_Activity extends h_2 implements b.q.h_2 {

    public static AdblockWebView webView;

    public c_2 billingClient;

    public Context context;

    public Minimize_Service service;

    public boolean isBound = false;

    public ConstraintLayout bottomLayout;
    public FloatingActionButton fab;
    public ImageButton actionButton;
    public ImageButton darkThemeButton;
    public ImageButton playlistButton;
    public TextView buttonLabel;
    public TextView playlistLabel;
    public TextView statusText;

    public ViewGroup rootView;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    // Whether the dark theme is active.
    public boolean isDarkTheme;

    // Whether the uninstall dialog was shown.
    public boolean deleteDialogShown = false;

    // Whether the web view was reused from an earlier instance.
    public boolean isAdBlocked = false;

    // Whether the ad-free patch was bought.
    public boolean usableToken = false;

    // Whether the billing client failed to connect.
    public boolean billingFailed = false;

    // Whether the version block page is shown instead of the last page.
    public boolean isRestored = false;

    public String purchaseStatus = "none";

    public ProgressBar progressBar;
    public TextView progressText;

    public Snackbar adPromptSnackbar;
    public Snackbar adSnackbar;

    public ConstraintLayout adLayout;

    public BroadcastReceiver connectivityReceiver;
    public BroadcastReceiver screenReceiver;

    // Number of counted openings after which an ad prompt is shown.
    public int adThreshold = 4;

    public boolean isCancelled = false;

    public SharedPreferences prefs;

    // URL to open at start, or "null".
    public String lastAction = "null";

    public boolean hasPendingAction = false;
    public String pendingAction = null;

    public SwipeRefreshLayout swipeRefresh;

    public Handler handler;
    public Runnable updateRunnable;

    // Shows the remaining sleep timer time.
    public static class CountdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activityRef.get().statusText.getVisibility() == View.GONE) {
                activityRef.get().statusText.setVisibility(View.VISIBLE);
            }

            Bundle bundle = intent.getExtras();
            String time = bundle.getString("time");

            activityRef.get().statusText.setText(time);
        }
    }

    public final void initialize() {
        pendingAction = "not_null";

        context = this;

        prefs = this.getSharedPreferences("checkIfDark",
                Context.MODE_PRIVATE);
        isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);

        if(isDarkTheme) {
            setTheme(R.style.AppTheme_NoActionBar_Indigo);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_Blue);
        }

        // Set up the billing client and connect to the billing service.
        YouTube_Minimizer application = YouTube_Minimizer.instance;
        i_2 updatesListener = purchaseListener;
        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (updatesListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        d.b.a.a.d_2 client = new d.b.a.a.d_2(true, application, updatesListener);
        billingClient = client;
        e_2 stateListener = new e_2() {
            public void a(g_2 billingResult) {
                if (billingResult.a == 0) {
                    d.b.a.a.d_2 clientImpl = (d.b.a.a.d_2) billingClient;
                    d.b.a.a.h_2.a_2 purchasesResult;
                    if (!clientImpl.a()) {
                        purchasesResult = new d.b.a.a.h_2.a_2(v.m, null);
                    } else if (TextUtils.isEmpty("subs")) {
                        d.f.b.b.e.e.a_2.g("BillingClient", "Please provide a valid SKU type.");
                        purchasesResult = new d.b.a.a.h_2.a_2(v.g, null);
                    } else {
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
                        for (int i = 0; i < purchasesResult.a.size(); i++) {
                            if (purchasesResult.a.get(i).c.optString("productId").equals("ads_free_patch")) {
                                usableToken = true;
                                navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
                                adLayout.setVisibility(View.VISIBLE);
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
                client.a = 1;
                y broadcastManager = client.d_5;
                z purchasesReceiver = broadcastManager.b;
                Context receiverContext = broadcastManager.a;
                IntentFilter purchasesFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                if (!purchasesReceiver.b) {
                    receiverContext.registerReceiver(purchasesReceiver.c.b, purchasesFilter);
                    purchasesReceiver.b = true;
                }
                d.f.b.b.e.e.a_2.d("BillingClient", "Starting in-app billing setup.");
                client.h = client.new a_2(stateListener, null);
                Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                billingIntent.setPackage("com.android.vending");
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
                            explicitIntent.putExtra("playBillingLibraryVersion", client.b);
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
        screenReceiver = new CountdownReceiver();
        registerReceiver(screenReceiver, new IntentFilter("ytm.sleeper.timer.tick"));

        // Receive video snackbar posts.
        connectivityReceiver = new SnackbarStatusReceiver();
        registerReceiver(connectivityReceiver, new IntentFilter("video_snackbar_post"));

        // Pick the layout with the controls at the bottom or at the top.
        SharedPreferences sharedPref = getSharedPreferences(
                "checkIfBottom", Context.MODE_PRIVATE);
        boolean isLayoutBottom = sharedPref.getBoolean("IsBottomLayoutActive", false);
        if (isLayoutBottom) {
            setContentView(R.layout.activity_minimize);
        } else {
            setContentView(R.layout.activity_minimize_top);
        }

        // Initialize the decor view.
        rootView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);

        // Initialize WebView if not already done, otherwise take it back from the overlay.
        if(webView == null) {
            webView = new AdblockWebView(Minimize_Activity.this);
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            service.overlayView.removeAllViews();
            isAdBlocked = true;
        }

        adLayout = findViewById(R.id.ad_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        try {
            swipeRefresh.addView(webView);
        } catch (IllegalStateException ignored) {
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        fab = findViewById(R.id.fab);
        ImageButton minimizeButton = findViewById(R.id.fab2);
        ImageButton ghostButton = findViewById(R.id.fab3);
        darkThemeButton = findViewById(R.id.action_button);
        playlistButton = findViewById(R.id.action_playlist);
        actionButton = findViewById(R.id.fab8);
        ImageButton drawerButton = findViewById(R.id.fab7);
        TextView minimizeLabel = findViewById(R.id.minimize_label);
        TextView ghostLabel = findViewById(R.id.ghost_label);
        buttonLabel = findViewById(R.id.action_button_label);
        playlistLabel = findViewById(R.id.action_playlist_label);
        TextView fabLabel = findViewById(R.id.fab_label);
        TextView drawerLabel = findViewById(R.id.drawer_label);
        statusText = findViewById(R.id.status_text);

        // Default overlay size and saved overlay position.
        if(Minimize_Service.overlayWidth == 0 && Minimize_Service.overlayHeight == 0){
            Minimize_Service.overlayWidth = Math.round(dpToPx(150.0F, Minimize_Activity.this));
            Minimize_Service.overlayHeight = Math.round(Minimize_Service.overlayWidth / 1.78F);
        }
        if(Minimize_Service.overlayScaleA != 1 && Minimize_Service.overlayScaleB != 1 ){
            WindowManager.LayoutParams params = service.overlayParams;
            params.x = Minimize_Service.overlayScaleA;
            params.y = Minimize_Service.overlayScaleB;
        }

        // Apply desktop user-agent on tablets.
        if (getResources().getBoolean(R.bool.isTablet)) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.127 Safari/537.36");
        } else {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.127 Mobile Safari/537.36");
        }

        WebSettings settings = webView.getSettings();

        // Enable Javascript.
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(33554432L);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        // Remove scrollbars.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Enable settings.
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);

        // Expose the JavaScript bridge as "Android".
        webView.addJavascriptInterface(new Minimize_Service.JsBridge(Minimize_Activity.this), "Android");

        // Restore the page.
        if(!isAdBlocked) {
            if (getSharedPreferences("thisIsTheLastPage", MODE_PRIVATE).getString("loadTheLastPage", "https://m.youtube.com/").equals("file:///android_asset/no_internet_error.html") || getSharedPreferences("thisIsTheLastPage", MODE_PRIVATE).getString("loadTheLastPage", "https://m.youtube.com/").equals("file:///android_asset/general_webview_error.html")) {
                webView.loadUrl("https://m.youtube.com/");
            } else {
                if (isRestored) {
                    webView.loadUrl("file:///android_asset/version_block.html");
                } else {
                    if (!lastAction.equals("null")) {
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
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                boolean connectedToANetwork = false;
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager != null) {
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

                if (!connectedToANetwork) {
                    webView.loadUrl("file:///android_asset/no_internet_error.html");
                } else {
                    webView.loadUrl("file:///android_asset/general_webview_error.html");
                    Snackbar generalErrorSnackbar = Snackbar.make(rootView, getString(R.string.webview_error) + description, Snackbar.LENGTH_INDEFINITE);
                    TextView textView = (generalErrorSnackbar.getView().findViewById(R.id.snackbar_text));
                    textView.setMaxLines(3);
                    generalErrorSnackbar.k();
                }
            }
        });

        // Handle full-screen video and update the controls when a page has loaded.
        webView.setWebChromeClient(new WebChromeClient() {
            private View customView;

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    // Show the video controls only on video pages.
                    if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl().contains("youtube.com/watch?v="))) {
                        darkThemeButton.setVisibility(View.VISIBLE);
                        buttonLabel.setVisibility(View.VISIBLE);
                        if (Minimize_Service.videoOptionEnabled || Minimize_Service.playlistVideoOptionEnabled) {
                            if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                                darkThemeButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                            } else {
                                darkThemeButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                            }
                        } else {
                            darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
                        }
                        if (webView.getUrl().contains("&list=")) {
                            playlistButton.setVisibility(View.VISIBLE);
                            playlistLabel.setVisibility(View.VISIBLE);
                            if (Minimize_Service.playlistOptionEnabled) {
                                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                                } else {
                                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                                }
                            } else {
                                playlistButton.setBackgroundColor(Color.TRANSPARENT);
                            }
                            darkThemeButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_home_drawer_white));
                        } else {
                            Minimize_Service.playlistOptionEnabled = false;
                            Minimize_Service.playlistVideoOptionEnabled = false;
                            playlistButton.setVisibility(View.GONE);
                            playlistLabel.setVisibility(View.GONE);
                            darkThemeButton.setImageDrawable(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_home_drawer));
                        }
                    } else {
                        Minimize_Service.videoOptionEnabled = false;
                        Minimize_Service.playlistVideoOptionEnabled = false;
                        Minimize_Service.playlistOptionEnabled = false;
                        darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
                        playlistButton.setBackgroundColor(Color.TRANSPARENT);
                        darkThemeButton.setVisibility(View.GONE);
                        buttonLabel.setVisibility(View.GONE);
                        playlistButton.setVisibility(View.GONE);
                        playlistLabel.setVisibility(View.GONE);
                    }

                    // Apply the saved theme to the page.
                    if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                        navigationView.getMenu().findItem(R.id.nav_dark_mode).setCheckable(true).setChecked(true);
                        applyDarkTheme(Minimize_Activity.this);
                    } else {
                        applyLightTheme(Minimize_Activity.this);
                    }
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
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
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                rootView.removeView(customView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                super.onHideCustomView();
            }

            // Load a custom default image to prevent errors.
            @Override
            public Bitmap getDefaultVideoPoster() {

                return BitmapFactory.decodeResource(context.getResources(), R.drawable.no_video_thumbnail);
            }
        });

        // Use a pull down to refresh.
        try {
            swipeRefresh.setOnRefreshListener(() -> webView.reload());
        } catch (NullPointerException ignored) {
        }

        // Handle the navigation drawer items.
        navigationView.setNavigationItemSelectedListener(item -> true);

        // Apply dimming mode.
        boolean enableDimmingMode = getSharedPreferences("shouldIEnableDimmingMode",
                MODE_PRIVATE).getBoolean("isItGoodtoEnableDimmingMode", false);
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
            if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl().contains("youtube.com/watch?v="))) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
                if(getSharedPreferences("shouldShowMinimizeFrun",MODE_PRIVATE).getBoolean("showMinimizeFrun",true)) {
                    getSharedPreferences("shouldShowMinimizeFrun", MODE_PRIVATE).edit().putBoolean("showMinimizeFrun", false).apply();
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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> triggerPurchaseCheck(Minimize_Activity.this));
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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> triggerPurchaseCheck(Minimize_Activity.this));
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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> triggerPurchaseCheck(Minimize_Activity.this));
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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> triggerPurchaseCheck(Minimize_Activity.this));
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
                if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_info_white, 0, 0, 0);
                } else{
                    textView.setCompoundDrawables(AppCompatResources.getDrawable(Minimize_Activity.this, R.drawable.ic_info_white), null, null, null);
                }
                textView.setCompoundDrawablePadding(10 * 3);
                oops_snackbar.k();
            }
        });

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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> refreshUi(Minimize_Activity.this));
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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> refreshUi(Minimize_Activity.this));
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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> refreshUi(Minimize_Activity.this));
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
                            alertDialog.d(-1, getString(R.string.util_ok), (dialogInterface, which) -> refreshUi(Minimize_Activity.this));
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

        darkThemeButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            if (webView.getUrl().contains("&list=")) {
                Minimize_Service.playlistVideoOptionEnabled = !Minimize_Service.playlistVideoOptionEnabled;
            } else {
                Minimize_Service.videoOptionEnabled = !Minimize_Service.videoOptionEnabled;
            }
            if (Minimize_Service.videoOptionEnabled || Minimize_Service.playlistVideoOptionEnabled) {
                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                    darkThemeButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                } else {
                    darkThemeButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                }
            } else {
                darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        playlistButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            Minimize_Service.playlistOptionEnabled = !Minimize_Service.playlistOptionEnabled;
            if (Minimize_Service.playlistOptionEnabled) {
                if (getSharedPreferences("checkIfDark", MODE_PRIVATE).getBoolean("IsDarkThemeActive", false)) {
                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, android.R.color.darker_gray));
                } else {
                    playlistButton.setBackgroundColor(ContextCompat.getColor(Minimize_Activity.this, R.color.backgroundColorDark));
                }
            } else {
                playlistButton.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        actionButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            triggerPurchaseSync(Minimize_Activity.this);
        });

        drawerButton.setOnClickListener(view -> {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
            drawerLayout.q(GravityCompat.START);
        });

        minimizeLabel.setOnClickListener(view -> minimizeButton.performClick());
        ghostLabel.setOnClickListener(view -> ghostButton.performClick());
        buttonLabel.setOnClickListener(view -> darkThemeButton.performClick());
        playlistLabel.setOnClickListener(view -> playlistButton.performClick());
        fabLabel.setOnClickListener(view -> actionButton.performClick());
        drawerLabel.setOnClickListener(view -> drawerButton.performClick());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            setShowWhenLocked(true);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Count app openings and ask for a rating once the count reaches 35.
        if(getSharedPreferences("shouldICountforRating", MODE_PRIVATE).getBoolean("isItGoodtoCountforRate", true)) {
            if (getSharedPreferences("rate_counter_preferences", MODE_PRIVATE).getInt("rate_counter", 0) < 35) {
                int previous = getSharedPreferences("rate_counter_preferences", MODE_PRIVATE).getInt("rate_counter", 0);
                int newint = previous + 1;
                getSharedPreferences("rate_counter_preferences", MODE_PRIVATE).edit().putInt("rate_counter", newint).apply();
            } else {
                isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (isDarkTheme) {
                        b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this,
                                android.R.style.Theme_DeviceDefault_Dialog_Alert);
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
        boolean app_installed;
        try {
            pm.getPackageInfo("com.example.developer.minimizerpaidpatch", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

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
        appUpdater.b = new UpdateCheckListener(this);
        (appUpdater.e = new d.e.a.a.g_2(appUpdater.a, Boolean.TRUE, appUpdater.d_5, null, new d.e.a.a.a_2(appUpdater))).execute(new Void[0]);

        if (getSharedPreferences("shouldShowFrunHelp", MODE_PRIVATE).getBoolean("showFrunHelp", true)) {
            showFirstRunHelp();
        }

        // Launch the service when creation of this activity started.
        Intent intent = new Intent(this, Minimize_Service.class);
        ContextCompat.startForegroundService(this, intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        k.a.a_2.d("Service connected: ").a("creation");

        // Cancel the sleep timer when its text is tapped.
        statusText.setOnClickListener(v -> {
            service.sleepTimer.cancel();
            statusText.setVisibility(View.GONE);
            Snackbar stopped_snackbar = Snackbar.make(drawerLayout, context.getString(R.string.canceling_sleep), Snackbar.LENGTH_LONG);
            stopped_snackbar.setAction("Action", null);
            stopped_snackbar.k();
        });

        // Disable the modes that need shared preferences when they are not allowed.
        Menu menu = navigationView.getMenu();
        if (!this.getSharedPreferences("allow_shared_prefs", Context.MODE_PRIVATE).getBoolean("allow", false)) {
            menu.findItem(R.id.nav_music_mode).setEnabled(false);
            menu.findItem(R.id.nav_dimming_mode).setEnabled(false);
            menu.findItem(R.id.nav_auto_mode).setVisible(false);
        }

        // If there is a billing failure, don't allow the option to show.
        if (billingFailed) menu.findItem(R.id.remove_ads).setEnabled(false);

        // Apply third party cookie usage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    // Show a dialog that offers to uninstall the app.
    public final void showUninstallDialog() {
        deleteDialogShown = true;
        b.b.a.g_2.a_2 builder = new b.b.a.g_2.a_2(this,
                android.R.style.Theme_Holo_Light_Dialog);
        builder.a.f = getString(R.string.stop_minimizer_dialog_title);
        builder.a.h = getString(R.string.stop_minimizer_dialog_description);
        builder.g(getString(R.string.stop_minimizer_dialog_uninstall), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            Uri packageUri = Uri.parse("package:com.example.developer.youtubeminimizerv5");
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            startActivityForResult(uninstallIntent, 9876);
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
}
