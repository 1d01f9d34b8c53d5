package com.valnerel.vlasis.youtubeminimizer5;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app as Android does: the overlay permission granted, the service created and handed
 * to bindService, the launcher activity started. Resets the static state the app keeps between
 * runs, and turns System.exit into an exception so exit paths end the test, not the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /** Thrown in place of System.exit. */
    public static class ExitCalled extends SecurityException {
        ExitCalled() {
            super("System.exit");
        }
    }

    protected Application app;
    protected Minimize_Service service;
    protected ActivityController<Minimize_Activity> controller;
    protected Minimize_Activity activity;

    @Before
    public void resetAndGrant() {
        app = RuntimeEnvironment.getApplication();
        Minimize_Activity.webView = null;
        Minimize_Activity.isMinimized = false;
        Minimize_Activity.activityRef = null;
        Minimize_Service.screenLocked = false;
        Minimize_Service.repeatOne = false;
        Minimize_Service.playlistLoop = false;
        Minimize_Service.shufflePlaylist = false;
        Minimize_Service.overlayHidden = false;
        Minimize_Service.endHandled = false;
        Minimize_Service.restoreRequested = false;
        Minimize_Service.downloadRequested = false;
        Minimize_Service.isDownloadRunning = false;
        Minimize_Service.isDownloadCancelled = false;
        Minimize_Service.hasSeparateAudio = false;
        Minimize_Service.downloadTask = null;
        Minimize_Service.overlayX = 1;
        Minimize_Service.overlayY = 1;
        Minimize_Service.overlayWidth = 0;
        Minimize_Service.overlayHeight = 0;
        Minimize_Service.playbackPosition = "0";
        Minimize_Service.lastMediaUrl = null;
        Minimize_Service.playlistUrls.clear();
        ShadowSettings.setCanDrawOverlays(true);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
        System.clearProperty("app.server");
        System.clearProperty("video.server");
    }

    /** Creates the service and lets bindService hand its binder to the connection. */
    protected Minimize_Service startService() {
        service = Robolectric.buildService(Minimize_Service.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Minimize_Service.class), service.onBind(new Intent()));
        return service;
    }

    /** Launches the activity with the given intent (the launcher's when null). */
    protected Minimize_Activity launch(Intent intent) {
        if (service == null) {
            startService();
        }
        controller = intent == null
                ? Robolectric.buildActivity(Minimize_Activity.class)
                : Robolectric.buildActivity(Minimize_Activity.class, intent);
        activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last URL or script that reached the WebView. */
    protected static String lastLoaded() {
        return shadowOf(Minimize_Activity.webView).getLastLoadedUrl();
    }

    /** Lists the service as running, as Android does to the activity's next start once it runs. */
    protected void listServiceRunning() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, Minimize_Service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
    }

    /** Taps the menu item's row in the open drawer, as a user does; false when it isn't shown. */
    protected boolean tapDrawerRow(int itemId) {
        ViewGroup rows = (ViewGroup) activity.navigationView.getChildAt(0);
        String title = activity.navigationView.getMenu().findItem(itemId).getTitle().toString();
        for (int i = 1; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.isShown() && row.isEnabled() && title.equals(row.getText().toString())) {
                row.performClick();
                return true;
            }
        }
        return false;
    }

    /** Finds a visible TextView showing the text anywhere under the root. */
    protected static TextView findText(View root, CharSequence text) {
        if (root instanceof TextView && root.isShown()
                && text.toString().equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
