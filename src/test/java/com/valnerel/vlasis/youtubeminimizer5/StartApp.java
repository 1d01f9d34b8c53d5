package com.valnerel.vlasis.youtubeminimizer5;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The README's start: runs the app under Robolectric against stubs/server and prints what the
 * screen holds. Not a test (mvn test leaves it out); run with -Dtest=StartApp. With
 * -Dstart.url=<link> the link is shared to the app, as another app's share button would.
 * -Dstart.taps=<steps> then runs the user's steps in order, printing the screen after each: a
 * view id name taps that control, "ok" the showing dialog's positive button, "home" leaves the
 * app, "restore" taps the notification's title and lets Android bring the app back, a drawer
 * entry's menu id taps its row in the open drawer, "allow" grants the pending permission request.
 */
public class StartApp extends AppHarness {

    private static final int[][] CONTROLS = {
            {R.id.fab8, R.id.fab_label}, {R.id.fab2, R.id.minimize_label}, {R.id.fab3, R.id.ghost_label},
            {R.id.action_button, R.id.action_button_label}, {R.id.action_playlist, R.id.action_playlist_label},
            {R.id.fab7, R.id.drawer_label}};

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Paths.get(System.getProperty("start.data", "stubs/server/data")));
        try {
            System.setProperty("app.server", server.url());
            System.setProperty("video.server", server.url());
            System.out.println("stubs/server at " + server.url());
            String link = System.getProperty("start.url");
            Intent intent = null;
            if (link != null) {
                intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
            }
            launch(intent);
            print("started");
            // The page finishes loading, as the WebView reports it.
            shadowOf(Minimize_Activity.webView).getWebChromeClient().onProgressChanged(Minimize_Activity.webView, 100);
            idle();
            print("page loaded");
            // From here the service runs, as Android lists it to the activity's next start.
            listServiceRunning();
            boolean inFront = true;
            for (String step : System.getProperty("start.taps", "").split(",")) {
                try {
                    if (step.isEmpty()) {
                        continue;
                    } else if (step.equals("ok")) {
                        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    } else if (step.equals("home")) {
                        controller.pause().stop();
                        inFront = false;
                    } else if (step.equals("restore")) {
                        app.sendBroadcast(new Intent("Wakeup_To_Restore_Notification"));
                        idle();
                        if (shadowOf(app).getNextStartedActivity() != null && !inFront) {
                            controller.restart().start().resume();
                            inFront = true;
                        }
                    } else if (step.equals("allow")) {
                        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                        shadowOf(app).grantPermissions(asked.requestedPermissions);
                        int[] granted = new int[asked.requestedPermissions.length]; // PERMISSION_GRANTED is 0
                        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    } else {
                        int id = activity.getResources().getIdentifier(step, "id", app.getPackageName());
                        if (activity.navigationView.getMenu().findItem(id) != null) {
                            if (!tapDrawerRow(id)) {
                                System.out.println(step + " is not shown");
                            }
                        } else {
                            activity.findViewById(id).performClick();
                        }
                    }
                    idle();
                    // A re-created activity (theme, controls position) takes over
                    activity = controller.get();
                } catch (ExitCalled exit) {
                    System.out.println("== after " + step + ": the app exited");
                    return;
                }
                // A minimize moves the task to the back: Android pauses and stops the activity.
                if (Minimize_Activity.isMinimized && inFront) {
                    controller.pause().stop();
                    inFront = false;
                }
                print("after " + step);
            }
        } finally {
            server.stop();
        }
    }

    private void print(String moment) {
        System.out.println("== " + moment);
        System.out.println("service bound: " + (activity.service != null));
        System.out.println("page: " + Minimize_Activity.webView.getUrl());
        System.out.println("first-run help showing: " + activity.isFrunHelpShowing);
        boolean inOverlay = Minimize_Activity.webView.getParent() == service.overlayView;
        boolean touchable = (service.overlayParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
        System.out.println("video in: " + (!inOverlay ? "page" : touchable ? "floating window "
                + service.overlayParams.width + " x " + service.overlayParams.height + ", alpha "
                + service.overlayView.getAlpha() : "see-through popup"));
        for (int[] control : CONTROLS) {
            View button = activity.findViewById(control[0]);
            if (button.isShown()) {
                TextView label = activity.findViewById(control[1]);
                System.out.println("control " + activity.getResources().getResourceEntryName(control[0])
                        + ": " + label.getText());
            }
        }
        if (activity.navigationView.isShown()) {
            for (int i = 0; i < activity.navigationView.getMenu().size(); i++) {
                MenuItem item = activity.navigationView.getMenu().getItem(i);
                if (item.isVisible()) {
                    System.out.println("drawer entry: " + item.getTitle() + (item.isChecked() ? " (checked)" : "")
                            + (item.isEnabled() ? "" : " (disabled)"));
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            CharSequence title = dialog instanceof AlertDialog
                    ? shadowOf((AlertDialog) dialog).getTitle() : null;
            StringBuilder items = new StringBuilder();
            ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                items.append(" | ").append(list.getAdapter().getItem(i));
            }
            System.out.println("dialog: " + title + items);
        }
    }
}
