package com.valnerel.vlasis.youtubeminimizer5;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b.b.a.h_2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import d.b.a.a.c_2;

import java.lang.ref.WeakReference;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

public class Minimize_Activity extends h_2 implements b.q.h_2 {
    public static AdblockWebView webView;
    public static WeakReference<Minimize_Activity> activityRef;

    public ImageButton actionButton;

    public TextView statusText;
	public TextView titleText;

	public Snackbar readySnackbar;
	public ViewGroup rootView;
	public Snackbar adSnackbar;
	public ProgressBar progressBar;

	public SharedPreferences prefs;
	public NavigationView navigationView;

	public boolean isBound = false;

	public boolean deleteDialogShown = false;
	public boolean isAdsRemoved = false;
	public boolean isAdBlocked = false;
	public boolean isCustomViewShown = false;
	/**
	 * This holds the text "null", not a null reference, until it is assigned.
	 */
	public String lastAction = "null";
	public boolean hasPendingAction = false;

	public c_2 billingClient;
	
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
			deleteDialogShown = true;

			b.b.a.g_2.a_2 aboutDialog = new b.b.a.g_2.a_2(this, android.R.style.Theme_Holo_Light_Dialog);
			aboutDialog.a.f = getString(R.string.TitleMigrated);

			aboutDialog.a.h = getString(R.string.migrationNotice);
			aboutDialog.g(getString(R.string.DialogCancelButton), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			aboutDialog.a.c = 2131165338;
			d.b.b.a.a_2.t(aboutDialog, 1, false, false);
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
			} else if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.canDrawOverlays(this)) {
					this.showOverlayPermissionDialog();
				} else {
					// When the service is already running, the activity binds to it instead of
					// calling setupActivity again. This branch also sets isAdBlocked.
					if (!isServiceRunning(Minimize_Service.class)) {
						this.setupActivity();
					} else {
						Intent intent = new Intent(this, Minimize_Service.class);
						bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
						k.a.a_2.d("Service connected: ").a("re-connection");
						this.isAdBlocked = true;
					}
				}
			} else {
				if (!isServiceRunning(Minimize_Service.class)) {
					this.setupActivity();
				} else {
					Intent intent = new Intent(this, Minimize_Service.class);
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
					k.a.a_2.d("Service connected: ").a("re-connection");
					this.isAdBlocked = true;
				}
			}
		}
		super.onStart();
    }
	
	@Override
	public void onStop() {
		super.onStop();
		// The isBound check keeps unbindService from being called on a connection that is not
		// bound, which would throw IllegalArgumentException.
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	
	/**
	 * This receiver is static, so it reaches the activity only through activityRef. That reference
	 * must point to a live activity whenever a broadcast arrives.
	 */
	public static class CountdownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (activityRef.get().statusText.getVisibility() == View.GONE)
			activityRef.get().statusText.setVisibility(View.VISIBLE);
			activityRef.get().statusText.setText(intent.getExtras().getString("time"));
		}
    }
	
	/**
	 * The receiver tries url_ytvanced2 first and falls back to url_ytvanced3 only if no activity
	 * can handle the first one. The flag FLAG_ACTIVITY_NEW_TASK is needed because the start goes
	 * through the application context.
	 */
	public class OpenLinkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_ytvanced2)));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(intent);
			} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_ytvanced3)));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(intent);
			}

			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1324);

			// Sending ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after
			// notification 1324 is cancelled.
			Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			arg0.sendBroadcast(intent);
		}
    }

	public class UnityAdsListener implements IUnityAdsListener {
		@Override
		public void onUnityAdsReady(final String placementID) {
			if (placementID.equals("video")) {
				// The stored value defaults to true and is set to false only in onUnityAdsFinish.
				// So this restart keeps happening on every ready event until one ad has finished.
				final boolean adShowOnAppStart = getSharedPreferences("frunAd_Prefs", 0).getBoolean("frunAd_Bool", true);
				if (adShowOnAppStart) {
					// The value is set to "notMinimize" for the restart. onUnityAdsFinish and
					// onUnityAdsError both set it back to "minimize".
					getSharedPreferences("action_Shared_Preferences", 0).edit().putString("action_String", "notMinimize").apply();
					try {
						// Any exception here is ignored, including one from a null readySnackbar,
						// so restartAfterAd still runs.
						readySnackbar.a(3);
					} catch (Exception e) {}
					restartAfterAd(Minimize_Activity.this);
				}

			}

		}
		@Override
		public void onUnityAdsStart(final String placementID) {
			if (placementID.equals("video")) {
				//save status of ad playback
				getSharedPreferences("adPlaying_Shared_Preferences", 0).edit().putBoolean("adPlaying", true).apply();

				// This pauses the first video element on the loaded page. The matching play call
				// is sent after the ad finishes.
				String js = "javascript:";
				js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
				js += "_ytrp_html5_video.pause();";
				webView.loadUrl(js);
			}
		}
		@Override
		public void onUnityAdsFinish(final String placementID, final UnityAds.FinishState finishState) {
			if (placementID.equals("video")) {
				// The counter resets only when the ad completed. A skipped ad leaves it unchanged.
				if (finishState == UnityAds.FinishState.COMPLETED) {
					getSharedPreferences("ad_counter_preferences", 0).edit().putInt("ad_counter", 0).apply();
				}
				getSharedPreferences("adPlaying_Shared_Preferences", 0).edit().putBoolean("adPlaying", false).apply();
				getSharedPreferences("frunAd_Prefs", 0).edit().putBoolean("frunAd_Bool", false).apply();
				getSharedPreferences("action_Shared_Preferences", 0).edit().putString("action_String", "minimize").apply();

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
			// On error, only the action is reset. frunAd_Bool stays true, so the next ready event
			// tries again.
			if (placementID.equals("video")) {
				getSharedPreferences("action_Shared_Preferences", 0).edit().putString("action_String", "minimize").apply();
			}

		}
	}
	
	public static class ShareVideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Nothing happens unless the broadcast carries video_URL. The "#dialog" part is
			// stripped from the link before it is shared.
			if (arg1.getStringExtra("video_URL") != null) {
				activityRef.get().isCustomViewShown = true;
				final String PREFS_NAME_2 = "shouldShowGhostModeFrunToast";
				boolean mFrun = activityRef.get().getSharedPreferences(PREFS_NAME_2, 0).getBoolean("showGhostModeFrunToast", true);
				// The showGhostModeFrunToast flag is cleared the first time the toast appears, so
				// the toast is shown only once.
				if (mFrun) {
					activityRef.get().getSharedPreferences(PREFS_NAME_2, 0).edit().putBoolean("showGhostModeFrunToast", false).apply();
					Toast toast = Toast.makeText(activityRef.get(), activityRef.get().getString(R.string.msg_ghostModeFrunToast), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				activityRef.get().minimizeToPopup();
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, (arg1.getStringExtra("video_URL")).replace("#dialog", ""));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityRef.get().startActivityForResult(Intent.createChooser(i, "Choose how to share the video"), 4568);
			}
		}
	}
	
	public class SnackbarStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getExtras() != null) {
				// The extras must carry snackbarStatus. Only "start", "update" and "finish" are
				// acted on; any other value is ignored.
				switch (arg1.getExtras().getString("snackbarStatus")) {
					case "start": {
						adSnackbar = Snackbar.i(rootView, "", Snackbar.LENGTH_INDEFINITE);
						Snackbar.SnackbarLayout adLayout = (Snackbar.SnackbarLayout) adSnackbar.c;
						adLayout.findViewById(R.id.snackbar_action).setVisibility(View.INVISIBLE);
						View downloadView = LayoutInflater.from(Minimize_Activity.this).inflate(R.layout.download_snackbar, null);
						ImageView closeButton = (ImageView) downloadView.findViewById(R.id.closeButton2);

						TextView titleText = (TextView) downloadView.findViewById(R.id.titleText2);

						progressBar = (ProgressBar) downloadView.findViewById(R.id.progressBar2);
						// The bar uses a range of 0 to 100, so downloadProgress is expected to be
						// a percentage; for example, 42 fills 42 of 100 steps.
						progressBar.setMax(100);
						if (arg1.getExtras().getString("mediaType").equals("video")) {
							titleText.setText(getString(R.string.downloading_state_vid));
						} else {
							titleText.setText(getString(R.string.downloading_state_aud));
						}

						TextView titleTextView = (TextView) downloadView.findViewById(R.id.titleTextView);
						titleTextView.setText(arg1.getExtras().getString("videoTitle"));

						closeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Closing the snackbar cancels notification 1326 and the download
								// task. The NullPointerException from a missing task is swallowed.
								Minimize_Service.downloadRequested = false;
								Minimize_Service.mediaFlagO = true;
								((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1326);
								try {
									Minimize_Service.downloadTask.cancel(true); // cancels the task
								} catch (NullPointerException exception) {}
								adSnackbar.a(3);
							}
						});

						adLayout.addView(downloadView, 0);
						adSnackbar.k();
						break;
					}
					case "update":
						try {
							// If an "update" arrives before any "start", progressBar is still
							// null. The catch then builds the same download snackbar that "start"
							// builds and applies the progress to it.
							progressBar.setProgress(arg1.getExtras().getInt("downloadProgress")); // This is ProgressBar which you want to update
						} catch (NullPointerException e) {
							adSnackbar = Snackbar.i(rootView, "", Snackbar.LENGTH_INDEFINITE);
							Snackbar.SnackbarLayout adLayout3 = (Snackbar.SnackbarLayout) adSnackbar.c;
							adLayout3.findViewById(R.id.snackbar_action).setVisibility(View.INVISIBLE);
							View downloadView2 = LayoutInflater.from(Minimize_Activity.this).inflate(R.layout.download_snackbar, null);
							adLayout3.addView(downloadView2, 0);

							ImageView closeButton = (ImageView) downloadView2.findViewById(R.id.closeButton2);
							TextView titleText = (TextView) downloadView2.findViewById(R.id.titleText2);
							TextView titleTextView = (TextView) downloadView2.findViewById(R.id.titleTextView);

							progressBar = (ProgressBar) downloadView2.findViewById(R.id.progressBar2);
							progressBar.setMax(100);
							progressBar.setProgress(arg1.getExtras().getInt("downloadProgress")); // This is ProgressBar which you want to update
							if (arg1.getExtras().getString("mediaType").equals("video")) {
								titleText.setText(getString(R.string.downloading_state_vid));
							} else {
								titleText.setText(getString(R.string.downloading_state_aud));
							}
							titleTextView.setText(arg1.getExtras().getString("videoTitle"));
							closeButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Minimize_Service.downloadRequested = false;
									Minimize_Service.mediaFlagO = true;
									((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1326);
									try {
										Minimize_Service.downloadTask.cancel(true); // cancels the task
									} catch (NullPointerException exception) {}
									adSnackbar.a(3);
								}
							});
							adSnackbar.k();
						}
						break;
					case "finish":
						adSnackbar = Snackbar.i(rootView, "", Snackbar.LENGTH_INDEFINITE);
						Snackbar.SnackbarLayout adLayout2 = (Snackbar.SnackbarLayout) adSnackbar.c;
						adLayout2.findViewById(R.id.snackbar_action).setVisibility(View.INVISIBLE);
						View finishedDownloadView = LayoutInflater.from(Minimize_Activity.this).inflate(R.layout.download_finished_snackbar, null);
						ImageView closeButton2 = (ImageView) finishedDownloadView.findViewById(R.id.closeButton);

						// Unlike the other cases, this assigns the activity's titleText field
						// rather than a local variable. Tapping that view opens showDialog.
						titleText = (TextView) finishedDownloadView.findViewById(R.id.titleText);

						TextView titleTextView2 = (TextView) finishedDownloadView.findViewById(R.id.titleTextView);

						closeButton2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1326);
								adSnackbar.a(3);
							}
						});
						titleText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showDialog();
							}
						});

						titleTextView2.setText(arg1.getExtras().getString("videoTitle"));

						adLayout2.addView(finishedDownloadView, 0);
						adSnackbar.k();
						break;
					default:
						break;
				}
			}
		}
	}
	
}
