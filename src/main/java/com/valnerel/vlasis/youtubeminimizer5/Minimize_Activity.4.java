package com.valnerel.vlasis.youtubeminimizer5;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.b.a.g_2;
import b.b.a.h_2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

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

import java.lang.ref.WeakReference;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * This activity hosts the shared web view and takes it back from Minimize_Service's floating
 * overlay when restoring. It also shows the dimming hint and the purchase status dialogs.
 */
public class Minimize_Activity extends h_2
	implements b.q.h_2 {

	/**
	 * This is static, so the minimized state is shared with the service rather than held per
	 * instance.
	 */
	public static boolean isMinimized = false;
	public boolean isAdsRemoved = false;
	public boolean isFrunHelpShowing = false, isDarkTheme;
	/**
	 * The static reference is weak so that it does not keep a destroyed activity alive.
	 */
	public static WeakReference<Minimize_Activity> activityRef;
	/**
	 * The static web view is moved between this activity's swipeRefresh and the service's overlay.
	 */
	public static AdblockWebView webView;
	public Minimize_Service service;
	public ImageButton darkThemeButton;
	public ImageButton playlistButton;
	public TextView buttonLabel, playlistLabel, titleText;
	public Context context;
	public SharedPreferences prefs;
	public boolean adsFree = false;
	public boolean billingFailed = false;
	/**
	 * Holds "none", "pending", "error", "failed" or "success". Any value other than "none" is
	 * shown once by restoreVideoView and then reset to "none".
	 */
	public String purchaseStatus = "none";
	public boolean hasPendingAction = false;
	public ViewGroup rootView;
	public NavigationView navigationView;
	public Snackbar snackbar;
	// This handles the screen dimming:
	public CountDownTimer countDownTimer;
	public Handler handler;
	public Runnable updateRunnable;
	public BroadcastReceiver screenReceiver;
	public boolean backPressArmed = false;
	public SwipeRefreshLayout swipeRefresh;

	// Moves the web view back from the floating overlay into the activity
	public final void restoreVideoView() {

		// service, swipeRefresh, navigationView and the button and label views must already be
		// set. Only the view move and the script injection are guarded.
		final SharedPreferences adsPrefs = getSharedPreferences("adPlaying_Shared_Preferences", MODE_PRIVATE);
		final boolean isAdPlaying = adsPrefs.getBoolean("adPlaying", false);
		// The stop-service dialog does not stop the restore; everything below still runs.
		if (isAdPlaying)
			showStopServiceDialog();

		isMinimized = false;
		Minimize_Service.overlayHidden = false;
		// A view can have only one parent, so the overlay must let go of webView before
		// swipeRefresh takes it. If webView still has a parent, addView throws
		// IllegalStateException, which is swallowed, and webView stays where it was.
		try {
			service.overlayView.removeAllViews();
			swipeRefresh.addView(webView);
		} catch(IllegalStateException ignored) {}

		// Leave HTML5 fullscreen in case the video is still in it
		String reload = "javascript:";
		// The javascript: URL runs in the current page and takes the first video element out of
		// HTML5 fullscreen.
		try {
			reload = reload + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
			reload = reload + "_ytrp_html5_video.webkitExitFullscreen();";
			webView.loadUrl(reload);
		} catch (NullPointerException ignored) {
		}
		// The web view becomes opaque again, and the overlay becomes fully transparent so nothing
		// of it shows over the activity.
		webView.setAlpha(1.0f);
		service.overlayView.setBackgroundColor(Color.TRANSPARENT);
		service.overlayView.setAlpha(0.0f);
		// The now invisible overlay must let touches pass through
		service.overlayParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// The flags only take effect once pushed with updateViewLayout. Removing and re-adding the
		// overlay with the same params puts it back as an invisible window that ignores touches
		// and focus and keeps the screen on.
		service.windowManager.updateViewLayout(service.overlayView, service.overlayParams);
		service.windowManager.removeViewImmediate(service.overlayView);
		service.windowManager.addView(service.overlayView, service.overlayParams);

		// Each restore installs a new chrome client, replacing the previous one and its fullscreen
		// view reference.
		webView.setWebChromeClient(new WebChromeClient() {
			public View customView;

			@Override
			public Bitmap getDefaultVideoPoster() {
				return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_logo_thumb);
			}

			@Override
			public void onHideCustomView() {
				// This undoes onShowCustomView: system bars come back, the fullscreen view is
				// removed and the orientation lock is released.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				rootView.removeView(customView);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				super.onHideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only a finished load (progress 100) refreshes the buttons. A watch URL or short
				// youtu.be link shows the repeat button. "&list=" also shows the playlist button
				// and switches the repeat icon to repeat-one. For example, ".../watch?v=x&list=y"
				// shows both buttons, ".../watch?v=x" shows only repeat, and any other page clears
				// all three play flags.
				if (newProgress == 100) {
					if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/")
						|| webView.getUrl().contains("youtube.com/watch?v="))) {
						darkThemeButton.setVisibility(View.VISIBLE);
						buttonLabel.setVisibility(View.VISIBLE);
						if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
							final SharedPreferences isDarkActive = getSharedPreferences(
								"checkIfDark", MODE_PRIVATE);
							if (isDarkActive.getBoolean("IsDarkThemeActive", false))
								UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, darkThemeButton);
							else 
								UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, darkThemeButton);
						} else
							darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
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
							darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.ic_repeat_one_24px));
						} else {
							// Without a playlist, shuffle and playlist loop have no meaning, so
							// both are cleared while repeatOne is kept.
							Minimize_Service.shufflePlaylist = false;
							Minimize_Service.playlistLoop = false;
							playlistButton.setVisibility(View.GONE);
							playlistLabel.setVisibility(View.GONE);
							darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.ic_repeat_24px));
						}
					} else {
						Minimize_Service.repeatOne = false;
						Minimize_Service.playlistLoop = false;
						Minimize_Service.shufflePlaylist = false;
						darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
						playlistButton.setBackgroundColor(Color.TRANSPARENT);
						darkThemeButton.setVisibility(View.GONE);
						buttonLabel.setVisibility(View.GONE);
						playlistButton.setVisibility(View.GONE);
						playlistLabel.setVisibility(View.GONE);
					}
					final SharedPreferences isDarkActive = getSharedPreferences(
						"checkIfDark", MODE_PRIVATE);
					if (isDarkActive.getBoolean("IsDarkThemeActive", false)) {
						navigationView.getMenu().findItem(R.id.night_theme)
							.setCheckable(true).setChecked(true);
						applyDarkTheme(Minimize_Activity.this);
					} else
						applyLightTheme(Minimize_Activity.this);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
				customView = view;
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
				rootView.addView(customView);
				// IMMERSIVE_STICKY exists from API 19. Earlier versions get only the
				// hide-navigation and fullscreen flags.
				if (android.os.Build.VERSION.SDK_INT >= 19) {
				getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				} else
					getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_FULLSCREEN);
				// Fullscreen video is locked to landscape, either way round, until
				// onHideCustomView.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				super.onShowCustomView(view, callback);
			}
		});
		// This is the same button refresh that onProgressChanged does at 100, run now so the
		// buttons match the page already loaded.
		if (webView.getUrl() != null && (webView.getUrl().contains("://youtu.be/")
			|| webView.getUrl().contains("youtube.com/watch?v="))) {
			darkThemeButton.setVisibility(View.VISIBLE);
			buttonLabel.setVisibility(View.VISIBLE);
			if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
				final SharedPreferences isDarkActive = getSharedPreferences(
					"checkIfDark", MODE_PRIVATE);
				if (isDarkActive.getBoolean("IsDarkThemeActive", false))
					UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, darkThemeButton);
				else
					UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, darkThemeButton);
			} else
				darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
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
				darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.ic_repeat_one_24px));
			} else {
				Minimize_Service.shufflePlaylist = false;
				Minimize_Service.playlistLoop = false;
				playlistButton.setVisibility(View.GONE);
				playlistLabel.setVisibility(View.GONE);
				darkThemeButton.setImageDrawable(b.b.b.a.a_2.b(Minimize_Activity.this, R.drawable.ic_repeat_24px));
			}
		} else {
			Minimize_Service.repeatOne = false;
			Minimize_Service.playlistLoop = false;
			Minimize_Service.shufflePlaylist = false;
			darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
			playlistButton.setBackgroundColor(Color.TRANSPARENT);
			darkThemeButton.setVisibility(View.GONE);
			buttonLabel.setVisibility(View.GONE);
			playlistButton.setVisibility(View.GONE);
			playlistLabel.setVisibility(View.GONE);
		}
		// These checks run after the branches above, which may have cleared repeatOne,
		// playlistLoop and shufflePlaylist. A cleared flag therefore always leaves its button
		// transparent.
		if (Minimize_Service.repeatOne || Minimize_Service.playlistLoop) {
			final SharedPreferences isDarkActive = getSharedPreferences(
				"checkIfDark", MODE_PRIVATE);
			if (isDarkActive.getBoolean("IsDarkThemeActive", false))
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, darkThemeButton);
			else
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, darkThemeButton);
		} else
			darkThemeButton.setBackgroundColor(Color.TRANSPARENT);
		if (Minimize_Service.shufflePlaylist) {
			final SharedPreferences isDarkActive = getSharedPreferences(
				"checkIfDark", MODE_PRIVATE);
			if (isDarkActive.getBoolean("IsDarkThemeActive", false))
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, android.R.color.darker_gray, playlistButton);
			else
				UiHelpers.setBackgroundColorRes(Minimize_Activity.this, R.color.light_yellow, playlistButton);
		} else
			playlistButton.setBackgroundColor(Color.TRANSPARENT);

		final SharedPreferences dimExpl = getSharedPreferences("shouldIEnableDimmingMode", MODE_PRIVATE);
		final boolean shouldIEnableDimmingMode = dimExpl.getBoolean("isItGoodtoEnableDimmingMode", false);
		final SharedPreferences musicExpl = getSharedPreferences("shouldEnableMusicMode", MODE_PRIVATE);
		final boolean shouldEnableMusicMode = musicExpl.getBoolean("enableMusicMode", false);
		// Dimming runs only when the screen is locked, dimming is enabled and music mode is off.
		// The timer lasts 3000 ms with a tick every 1000 ms.
		if (Minimize_Service.screenLocked && shouldIEnableDimmingMode && !shouldEnableMusicMode) {
			countDownTimer = new DimHintTimer(this, 3000L, 1000L);
			countDownTimer.start();
			final SharedPreferences showDimExplanation = getSharedPreferences("SHOW_DIM_EXPL", MODE_PRIVATE);
			// "showDimExpl" defaults to true, so the hint shows until one of its listeners changes
			// that preference. The timer is cancelled first so the hint is not competing with the
			// countdown.
			if (showDimExplanation.getBoolean("showDimExpl", true)) {
				countDownTimer.cancel();
				isDarkTheme = prefs.getBoolean("IsDarkThemeActive", false);
				// API 22 and later use DeviceDefault alert themes, and older versions use Holo
				// dialogs. The dark or light choice comes from "IsDarkThemeActive" in prefs, not
				// from the "checkIfDark" file used for the buttons.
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
						// With cancel and outside-touch dismissal off, only the two buttons can
						// close the hint.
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
			webView.setOnTouchListener(new VideoTouchListener(Minimize_Activity.this));
		} else {
			// Any exception here is ignored, and the steps after the failing one are skipped. That
			// includes a timer that was never created.
			try {
				countDownTimer.cancel();
				final Window window = getWindow();
				final WindowManager.LayoutParams layoutParams = window.getAttributes();
				// BRIGHTNESS_OVERRIDE_NONE hands screen brightness back to the system setting,
				// undoing any dimming on this window.
				layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				window.setAttributes(layoutParams);
				webView.setOnTouchListener(null);
			} catch (Exception ignored) {}
		}

		// A switch on a String compares with equals and throws NullPointerException on null, so
		// purchaseStatus must never be null. "none" and any unknown value map to -1 and show
		// nothing.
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
			// "error" gets the failed text with the FailedPending listeners, while "failed" (case
			// 2) gets the shorter text with the Failed listeners.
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
						// Dark dialogs use the "_day" icon and light dialogs use the plain one, in
						// every status case.
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text;
						builder.a.h = informationPending;
						builder.g(dismiss, new PendingDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, 1, false, false);
					}
				} else {
					if (isDarkThemePending) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text;
						builder.a.h = informationPending;
						builder.g(dismiss, new PendingHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text;
						builder.a.h = informationPending;
						builder.g(dismiss, new PendingHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, 1, false, false);
					}
				}
				// Resetting to "none" makes each status dialog appear once; the next restore falls
				// through to default.
				purchaseStatus = "none";
				break;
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
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text1;
						builder.a.h = informationFailed;
						builder.g(dismiss1, new FailedPendingDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, 1, false, false);
					}
				} else {
					if (isDarkThemeFailed) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text1;
						builder.a.h = informationFailed;
						builder.g(dismiss1, new FailedPendingHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text1;
						builder.a.h = informationFailed;
						builder.g(dismiss1, new FailedPendingHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, 1, false, false);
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
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text2;
						builder.a.h = information;
						builder.g(dismiss2, new FailedDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, 1, false, false);
					}
				} else {
					if (isDarkThemeTxFailed) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text2;
						builder.a.h = information;
						builder.g(dismiss2, new FailedHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px_day;
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text2;
						builder.a.h = information;
						builder.g(dismiss2, new FailedHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_buy_24px;
						UiHelpers.showAlert(builder, 1, false, false);
					}
				}
				purchaseStatus = "none";
				break;
			case 3:
				// On success the remove-ads menu entry is hidden before the dialog shows.
				navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
				final String text3 = "Ads removed!";
				final String info = "The Remove Ads subscription has been activated.";
				// Despite its name, this holds the dark theme flag, as in the other cases.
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
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder = new g_2.a_2(Minimize_Activity.this,
							android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						builder.a.f = text3;
						builder.a.h = info;
						builder.g(dismiss3, new AdsRemovedDeviceLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_face_24px;
						UiHelpers.showAlert(builder, 1, false, false);
					}
				} else {
					if (adsRemoved) {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Dialog);
						builder.a.f = text3;
						builder.a.h = info;
						builder.g(dismiss3, new AdsRemovedHoloDarkListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_face_24px_day;
						UiHelpers.showAlert(builder, 1, false, false);
					} else {
						final g_2.a_2 builder =
							new g_2.a_2(Minimize_Activity.this, android.R.style.Theme_Holo_Light_Dialog);
						builder.a.f = text3;
						builder.a.h = info;
						builder.g(dismiss3, new AdsRemovedHoloLightListener(Minimize_Activity.this));
						builder.a.c = R.drawable.ic_face_24px;
						UiHelpers.showAlert(builder, 1, false, false);
					}
				}
				purchaseStatus = "none";
				break;
			default:
				break;
		}
		// The restore request is consumed only when titleText exists. Otherwise it stays set for a
		// later restore.
		if (Minimize_Service.restoreRequested && titleText != null) {
			showDialog();
			Minimize_Service.restoreRequested = false;
		}
	}

	/**
	 * This receiver is static, so it reaches the activity only through activityRef. activityRef
	 * must be set and its activity still alive when a broadcast arrives.
	 */
	public static class CountdownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The status text becomes visible on the first broadcast and then shows the "time"
			// extra.
			if(activityRef.get().statusText.getVisibility() == View.GONE)
				activityRef.get().statusText.setVisibility(View.VISIBLE);
			activityRef.get().statusText.setText(intent.getExtras().getString("time"));
		}
	}

	public class OpenLinkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final Intent launchURL = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.external_link)));
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application context, not from an activity.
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
			// ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade, so the opened link is
			// visible.
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}
}
