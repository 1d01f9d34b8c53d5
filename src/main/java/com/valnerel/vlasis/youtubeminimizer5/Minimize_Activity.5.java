package com.valnerel.vlasis.youtubeminimizer5;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.b.a.h_2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import d.d.a.c_2;
import d.d.a.d_2;
import java.util.Collections;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * Activity that shows the YouTube WebView and can move it into the overlay window owned by
 * Minimize_Service, either as a pass-through popup or as a draggable floating window.
 */
public class Minimize_Activity extends h_2 implements
        b.q.h_2 {
    // SERVICE
    public Minimize_Service service;
    // PUBLIC BOOLEANS
    public static boolean isMinimized = false;
    public boolean isFrunHelpShowing = false;
    public boolean adsFree = false;
    public boolean billingFailed = false;
    public boolean isDarkTheme;
    public boolean isCustomViewShown = false;
    public boolean isCancelled = false;
    public boolean isReceiverRegistered = false;
    // WEBVIEW
    public static AdblockWebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public ViewGroup rootView;
    // OTHERS
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    // CONTEXT
    public Context context;
    // TAPTARGET CONFIG
    public d_2 tapTargetSequence;
    // SNACK BAR
    public Snackbar snackbar, adSnackbar;
    public ProgressBar progressBar;
    // Custom Top Bar
    public ImageButton darkThemeButton, playlistButton;
    public TextView titleText, buttonLabel, playlistLabel;
    // BroadcastReceiver
    public BroadcastReceiver screenReceiver;
    public String pendingAction = null;
    public Handler handler;
    public Runnable updateRunnable;

    /**
     * Moves the WebView out of the activity and into the service overlay as a popup that ignores
     * touches, then sends the task to the background. The service, its overlayParams and
     * overlayView must already exist.
     */
    public final void minimizeToPopup() {

        // With the screen locked, the page's first video element is paused through injected
        // JavaScript unless the matching preference allows playback. If the page has no video
        // element, the script fails inside the page and nothing is thrown in Java.
        if (Minimize_Service.screenLocked) {

            if (getSharedPreferences("shouldIEnableDimmingMode", 0).getBoolean("isItGoodtoEnableDimmingMode", false)) {

                if (!getSharedPreferences("enableMusicMode", 0).getBoolean("allow", false)) {

                    String videoStop = "javascript:";
                    videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    videoStop = videoStop + "_ytrp_html5_video.pause();";
                    webView.loadUrl(videoStop);

                }

            }

        }

        if (Minimize_Service.screenLocked) {
            if (!getSharedPreferences("allow_shared_prefs", 0).getBoolean("allow", false)) {
                String videoStop = "javascript:";
                videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                videoStop = videoStop + "_ytrp_html5_video.pause();";
                webView.loadUrl(videoStop);
            }
        }

        if (isFrunHelpShowing) {
            tapTargetSequence.a();
            getSharedPreferences("shouldShowFrunHelp", 0)
                    .edit().putBoolean("showFrunHelp", false).apply();
        }

        drawerLayout.b(Gravity.START);

        // Music mode shrinks the overlay to 1 x 1 pixel, so the WebView stays attached to a window
        // while almost nothing is visible. Otherwise the last saved size is used.
        if (getSharedPreferences("shouldEnableMusicMode", 0).getBoolean("enableMusicMode", false)) {

            service.overlayParams.width = 1;
            service.overlayParams.height = 1;

        } else {

            service.overlayParams.width = Minimize_Service.overlayWidth;
            service.overlayParams.height = Minimize_Service.overlayHeight;

        }

        // The chrome client is replaced on every minimize, so fullscreen video views are hosted in
        // the service overlay instead of the activity.
        webView.setWebChromeClient(new WebChromeClient() {

            // Holds the view given to onShowCustomView so that onHideCustomView can remove the
            // same view.
            public View customView;

            @Override
            public void onHideCustomView() {

                service.overlayView.setBackgroundColor(Color.BLACK);
                // Falls back to 0.5 when no opacity has been stored. The stored value is read as a
                // float despite the key name.
                service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", 0).getFloat("opacitySettingInt", 0.5f));
                service.overlayView.removeView(customView);
                super.onHideCustomView();

            }

            @Override
            public Bitmap getDefaultVideoPoster() {

                // Uses the context field, which must be set before the WebView asks for a poster.
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.svg_808080);

            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                customView = view;
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                service.overlayView.addView(customView);

                service.overlayView.setBackgroundColor(Color.BLACK);
                service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", 0).getFloat("opacitySettingInt", 0.5f));
                // The overlay and the custom view both get the opacity. Child alpha compounds with
                // the parent's, so the default 0.5 shows the video at about 0.25.
                customView.setAlpha(getSharedPreferences("PREFS_OPACITY", 0).getFloat("opacitySettingInt", 0.5f));

                super.onShowCustomView(view, callback);

            }

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // The top bar is only updated once a page has fully loaded, at progress 100.
                // Intermediate progress values only reach the superclass.
                if (progress == 100) {

                    // The repeat controls are shown only on watch pages. Any other URL, including
                    // a null one, clears repeatOne, playlistLoop and shufflePlaylist.
                    if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/") || webView.getUrl()
                            .contains("youtube.com/watch?v="))) {

                        // Custom Top Bar
                        darkThemeButton.setVisibility(View.VISIBLE);
                        buttonLabel.setVisibility(View.VISIBLE);

                        // A filled background marks repeat as active. The fill colour follows the
                        // stored theme flag.
                        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {

                            if (getSharedPreferences("checkIfDark", 0).getBoolean("IsDarkThemeActive", false)) {

                                darkThemeButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                            } else {

                                darkThemeButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                            }

                        } else {

                            darkThemeButton.setBackgroundColor(Color.TRANSPARENT);

                        }

                        // A playlist is detected only when "list" follows another query parameter.
                        // A URL where list comes first does not match.
                        if (webView.getUrl().contains("&list=")) {

                            // Custom Top Bar
                            playlistButton.setVisibility(View.VISIBLE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.VISIBLE);

                            if (Minimize_Service.shufflePlaylist) {

                                if (getSharedPreferences("checkIfDark", 0).getBoolean("IsDarkThemeActive", false)) {

                                    playlistButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                                } else {

                                    playlistButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                                }

                            } else {

                                playlistButton.setBackgroundColor(Color.TRANSPARENT);

                            }

                            // Custom Top Bar
                            darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.repeat_all));

                        } else {

                            // Leaving a playlist clears shuffle and playlist loop but keeps
                            // repeatOne.
                            Minimize_Service.shufflePlaylist = false;

                            Minimize_Service.playlistLoop = false;

                            // Custom Top Bar
                            playlistButton.setVisibility(View.GONE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.GONE);

                            // Custom Top Bar
                            darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.repeat_one));

                        }

                    } else {

                        Minimize_Service.repeatOne = false;
                        Minimize_Service.playlistLoop = false;
                        Minimize_Service.shufflePlaylist = false;

                        // Custom Top Bar
                        darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
                        playlistButton.setBackgroundColor(Color.TRANSPARENT);

                        // Custom Top Bar
                        darkThemeButton.setVisibility(View.GONE);
                        buttonLabel.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistButton.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistLabel.setVisibility(View.GONE);

                    }

                    // The theme is reapplied after every completed load, so each new page follows
                    // the stored preference.
                    if (getSharedPreferences("checkIfDark", 0).getBoolean("IsDarkThemeActive", false)) {

                        navigationView.getMenu().findItem(R.id.dark_theme).setCheckable(true).setChecked(true);

                        applyDarkTheme(Minimize_Activity.this);

                    } else {

                        applyLightTheme(Minimize_Activity.this);

                    }

                }
                super.onProgressChanged(view, progress);

            }

        });

        // FLAG_NOT_TOUCHABLE lets every touch pass through to the windows below.
        // FLAG_NOT_FOCUSABLE keeps key input away from the popup, and KEEP_SCREEN_ON holds the
        // display on while the overlay is shown.
        service.overlayParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // A view can have only one parent. Adding the WebView to the overlay before removing it
        // from swipeRefresh throws IllegalStateException.
        swipeRefresh.removeView(webView);
        service.overlayView.addView(webView);
        // In popup mode the WebView itself is fully transparent.
        webView.setAlpha(0.0f);

        // The position comes from the last drag saved in the floating window's ACTION_UP handler.
        service.overlayParams.x = Minimize_Service.overlayScaleA;
        service.overlayParams.y = Minimize_Service.overlayScaleB;
        service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);

        // Passing true moves the whole task to the back even when this activity is not its root.
        moveTaskToBack(true);

        isMinimized = true;

    }

    /**
     * Builds the first-run tap-target sequence over close, minimize, popup and maximize, in that
     * order.
     */
    public final void showFrunHelp() {

        isFrunHelpShowing = true;

        // This local shadows the field. It is copied to the field before the sequence starts, so
        // the minimize methods can reach it while isFrunHelpShowing is true.
        d_2 tapTargetSequence = new d_2(Minimize_Activity.this);

        c_2 closeTarget = c_2.c(findViewById(R.id.close), getString(R.string.tutorialDescClose));
        closeTarget.i = R.color.SecondaryColors;
        closeTarget.e(0.9f);
        closeTarget.z = true;
        closeTarget.d = 26;

        c_2 minimizeTarget = c_2.c(findViewById(R.id.minimize_button), getString(R.string.tutorialDescMinimize));
        minimizeTarget.i = R.color.SecondaryColors;
        minimizeTarget.e(0.9f);
        minimizeTarget.z = true;
        minimizeTarget.d = 26;

        c_2 popupTarget = c_2.c(findViewById(R.id.popup_window_button), getString(R.string.tutorialDesPopup));
        popupTarget.i = R.color.SecondaryColors;
        popupTarget.e(0.9f);
        popupTarget.z = true;
        popupTarget.d = 26;

        c_2 maximizeTarget = c_2.c(findViewById(R.id.maximize), getString(R.string.tutorialDersMaximize));
        maximizeTarget.i = R.color.SecondaryColors;
        maximizeTarget.e(0.9f);
        maximizeTarget.z = true;
        maximizeTarget.d = 26;

        // The order of this call decides the order in which the targets are shown.
        Collections.addAll(tapTargetSequence.c, closeTarget, minimizeTarget, popupTarget, maximizeTarget);

        tapTargetSequence.f = new d_2.b_2() {
            @Override
            public void a() {

                drawerLayout.q(Gravity.START);

                // Any exception from showTutorial is dropped, so the listener never throws.
                try {

                    showTutorial(Minimize_Activity.this);

                } catch (Exception ignore) {}

            }

            @Override
            public void c(c_2 lastTarget) {

                isFrunHelpShowing = false;

                drawerLayout.b(Gravity.START);

                // Stores showFrunHelp as false, the same value the minimize methods write when
                // help is interrupted.
                getSharedPreferences("shouldShowFrunHelp", 0)
                        .edit().putBoolean("showFrunHelp", false).apply();

            }

            @Override
            public void b(c_2 lastTarget, boolean targetClicked) {

            }
        };

        this.tapTargetSequence = tapTargetSequence;

        tapTargetSequence.c();

    }

    /**
     * Matches by fully qualified class name. Integer.MAX_VALUE puts no limit on the list, and an
     * empty list returns false.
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
     * Same move as minimizeToPopup, except that the window accepts touches and the WebView stays
     * visible. In fullscreen video the window can be dragged or resized.
     */
    public final void minimizeToFloatingWindow() {

        if (Minimize_Service.screenLocked) {

            if (getSharedPreferences("shouldIEnableDimmingMode", 0).getBoolean("isItGoodtoEnableDimmingMode", false)) {

                if (!getSharedPreferences("enableMusicMode", 0).getBoolean("allow", false)) {

                    String videoStop = "javascript:";
                    videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    videoStop = videoStop + "_ytrp_html5_video.pause();";
                    webView.loadUrl(videoStop);

                }

            }

        }

        if (Minimize_Service.screenLocked) {
            if (!getSharedPreferences("allow_shared_prefs", 0).getBoolean("allow", false)) {
                String videoStop = "javascript:";
                videoStop = videoStop + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                videoStop = videoStop + "_ytrp_html5_video.pause();";
                webView.loadUrl(videoStop);
            }
        }

        if (isFrunHelpShowing) {
            tapTargetSequence.a();
            getSharedPreferences("shouldShowFrunHelp", 0)
                    .edit().putBoolean("showFrunHelp", false).apply();
        }

        drawerLayout.b(Gravity.START);

        if (getSharedPreferences("shouldEnableMusicMode", 0).getBoolean("enableMusicMode", false)) {

            service.overlayParams.width = 1;
            service.overlayParams.height = 1;

        } else {

            service.overlayParams.width = Minimize_Service.overlayWidth;
            service.overlayParams.height = Minimize_Service.overlayHeight;

        }

        webView.setWebChromeClient(new WebChromeClient() {

            public View customView;

            @Override
            public void onHideCustomView() {

                // overlayHidden selects the user's stored opacity. Otherwise the window is fully
                // opaque.
                if (Minimize_Service.overlayHidden) {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", 0).getFloat("opacitySettingInt", 0.5f));

                } else {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(1.0f);

                }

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

                // Transparent layer above the video that receives the drag and resize gestures
                LinearLayout overlay = new LinearLayout(Minimize_Activity.this);
                overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Added after the custom view so it sits above it and gets touches first.
                service.overlayView.addView(overlay);

                if (Minimize_Service.overlayHidden) {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(getSharedPreferences("PREFS_OPACITY", 0).getFloat("opacitySettingInt", 0.5f));
                    customView.setAlpha(getSharedPreferences("PREFS_OPACITY", 0).getFloat("opacitySettingInt", 0.5f));

                } else {

                    service.overlayView.setBackgroundColor(Color.BLACK);
                    service.overlayView.setAlpha(1.0f);
                    // While fullscreen video is shown in the visible window, the WebView
                    // underneath is hidden.
                    webView.setAlpha(0.0f);
                    customView.setTag("video_view");

                    // A double tap switches between moving and resizing the window
                    final boolean[] moveMode = {true};
                    GestureDetector gestureDetector
                            = new GestureDetector(Minimize_Activity.this, new GestureDetector.SimpleOnGestureListener() {
                        // Returning true from onDown lets the detector keep receiving the gesture,
                        // which it needs to recognise a double tap.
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

                            // With BOTTOM | END gravity, x and y are distances from the right and
                            // bottom edges. That is why the drag subtracts: x=40 and a 30 px move
                            // right gives x=10.
                            service.overlayParams.gravity = Gravity.BOTTOM | Gravity.END;

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    // Position and size go into static service fields, so the next
                                    // minimize restores them.
                                    Minimize_Service.overlayScaleA = service.overlayParams.x;
                                    Minimize_Service.overlayScaleB = service.overlayParams.y;
                                    Minimize_Service.overlayWidth = service.overlayParams.width;
                                    Minimize_Service.overlayHeight = service.overlayParams.height;
                                    // fall through: the next gesture starts from the saved position
                                case MotionEvent.ACTION_DOWN:
                                    x = service.overlayParams.x;
                                    y = service.overlayParams.y;
                                    touchedX = event.getRawX();
                                    touchedY = event.getRawY();
                                    rawX = (int) event.getRawX();
                                    if (service.overlayView != null) {
                                        // If overlayView is null, the width from the previous
                                        // gesture is kept.
                                        width = service.overlayView.getWidth();
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (moveMode[0]) {
                                        // In move mode this returns before the gesture detector,
                                        // so the detector sees no move events while dragging.
                                        service.overlayParams.x = x - (int) (event.getRawX() - touchedX);
                                        service.overlayParams.y = y - (int) (event.getRawY() - touchedY);
                                        service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
                                        return true;
                                    } else {
                                        // Dragging left enlarges the window because it is anchored
                                        // to the right edge. For example, width 600 dragged 100 px
                                        // left gives 700 wide and round(700 / 1.78) = 393 high.
                                        int difference = (int) event.getRawX() - rawX;
                                        int newWidth = width - difference;
                                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                        // Width is clamped between 100 dp and the screen width.
                                        // Height always follows at the fixed ratio of 1.78.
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

                            // The detector's result decides whether the event is consumed. It
                            // returns true for down and double-tap events.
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
                        darkThemeButton.setVisibility(View.VISIBLE);
                        buttonLabel.setVisibility(View.VISIBLE);

                        if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {

                            if (getSharedPreferences("checkIfDark", 0).getBoolean("IsDarkThemeActive", false)) {

                                darkThemeButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                            } else {

                                darkThemeButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                            }

                        } else {

                            darkThemeButton.setBackgroundColor(Color.TRANSPARENT);

                        }

                        if (webView.getUrl().contains("&list=")) {

                            // Custom Top Bar
                            playlistButton.setVisibility(View.VISIBLE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.VISIBLE);

                            if (Minimize_Service.shufflePlaylist) {

                                if (getSharedPreferences("checkIfDark", 0).getBoolean("IsDarkThemeActive", false)) {

                                    playlistButton.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

                                } else {

                                    playlistButton.setBackgroundColor(getResources().getColor(R.color.primaryTextColor));

                                }

                            } else {

                                playlistButton.setBackgroundColor(Color.TRANSPARENT);

                            }

                            // Custom Top Bar
                            darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.repeat_all));

                        } else {

                            Minimize_Service.shufflePlaylist = false;

                            Minimize_Service.playlistLoop = false;

                            // Custom Top Bar
                            playlistButton.setVisibility(View.GONE);

                            // Custom Top Bar
                            playlistLabel.setVisibility(View.GONE);

                            // Custom Top Bar
                            darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.repeat_one));

                        }

                    } else {

                        Minimize_Service.repeatOne = false;
                        Minimize_Service.playlistLoop = false;
                        Minimize_Service.shufflePlaylist = false;

                        // Custom Top Bar
                        darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
                        playlistButton.setBackgroundColor(Color.TRANSPARENT);

                        // Custom Top Bar
                        darkThemeButton.setVisibility(View.GONE);
                        buttonLabel.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistButton.setVisibility(View.GONE);

                        // Custom Top Bar
                        playlistLabel.setVisibility(View.GONE);

                    }

                    if (getSharedPreferences("checkIfDark", 0).getBoolean("IsDarkThemeActive", false)) {

                        navigationView.getMenu().findItem(R.id.dark_theme).setCheckable(true).setChecked(true);

                        applyDarkTheme(Minimize_Activity.this);

                    } else {

                        applyLightTheme(Minimize_Activity.this);

                    }

                }
                super.onProgressChanged(view, progress);

            }

        });

        // Without FLAG_NOT_TOUCHABLE the floating window receives touches. FLAG_NOT_FOCUSABLE also
        // implies FLAG_NOT_TOUCH_MODAL, so touches outside the window still reach the windows
        // behind it.
        service.overlayParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Unlike the popup, the WebView keeps its alpha here and stays visible.
        swipeRefresh.removeView(webView);
        service.overlayView.addView(webView);

        service.overlayParams.x = Minimize_Service.overlayScaleA;
        service.overlayParams.y = Minimize_Service.overlayScaleB;
        service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);

        moveTaskToBack(true);

        isMinimized = true;

    }

}
