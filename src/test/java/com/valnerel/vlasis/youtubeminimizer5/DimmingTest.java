/*
 * Robolectric tests of window dimming after a restore that happens while the screen is locked. The
 * helpers set the dimming and music-mode preferences, minimize with fab2, lock the keyguard and
 * send screen-off so the service asks for a restore, and then restore by calling the activity's
 * service connection with restoreOnConnect set. A brightness of 0.01 or less counts as dimmed; any
 * other value must be BRIGHTNESS_OVERRIDE_NONE.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DimmingTest extends AppHarness {
    static final float NONE = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    void pref(String file, String key, boolean v) {
        app.getSharedPreferences(file, 0).edit().putBoolean(key, v).commit();
    }

    void dimming(boolean on, boolean music) {
        pref("shouldIEnableDimmingMode", "isItGoodtoEnableDimmingMode", on);
        pref("shouldEnableMusicMode", "enableMusicMode", music);
    }

    /**
     * Turns off the first-run help and the minimize hint so that only the dimming hint, when asked
     * for, can put up a dialog.
     */
    void start(boolean hint) {
        pref("shouldShowFrunHelp", "showFrunHelp", false);
        pref("shouldShowMinimizeFrun", "showMinimizeFrun", false);
        pref("SHOW_DIM_EXPL", "showDimExpl", hint);
        dimming(true, false);
        launch(null);
        Minimize_Activity.webView.loadUrl("https://m.youtube.com/watch?v=abc");
    }

    void minimize() {
        activity.findViewById(R.id.fab2).performClick();
    }

    void restore() {
        // Setting restoreOnConnect before the callback makes this onServiceConnected call perform
        // the restore.
        activity.restoreOnConnect = true;
        activity.serviceConnection.onServiceConnected(null, service.binder);
    }

    // Minimized, the screen is locked: the service's screen-off receiver asks for the restore
    void lockAndRestore() {
        minimize();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(Minimize_Service.screenLocked);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        restore();
    }

    float brightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    void assertDimmed(boolean dimmed) {
        float b = brightness();
        // Dimmed means a brightness from 0 to 0.01; undimmed must be exactly the no-override
        // value, not merely brighter.
        assertEquals(dimmed, b >= 0f && b <= 0.01f);
        if (!dimmed) assertEquals(NONE, b, 0);
    }

    /**
     * The countdown starts at the restore: after 2900 ms the window is still bright, and by 3100
     * ms it is dim.
     */
    @Test
    public void lockedRestoreDimsWindowAfterThreeSeconds() {
        start(false);
        lockAndRestore();
        idleFor(2900);
        assertDimmed(false);
        idleFor(200);
        assertDimmed(true);
    }

    @Test
    public void touchOnPageBringsBrightnessBackAndRestartsCountdown() {
        start(false);
        lockAndRestore();
        idleFor(3100);
        assertDimmed(true);
        View page = Minimize_Activity.webView;
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A down touch on the page is not consumed; it brings the brightness back and restarts the
        // full three-second countdown.
        assertFalse(shadowOf(page).getOnTouchListener().onTouch(page, e));
        assertDimmed(false);
        idleFor(2900);
        assertDimmed(false);
        idleFor(200);
        assertDimmed(true);
    }

    /**
     * While the hint shows, nothing dims even after 3500 ms, and either button closes it and
     * starts the countdown. Only the negative button leaves showDimExpl true, which is why the
     * hint shows again for the positive round.
     */
    @Test
    public void hintButtonsCloseItAndStartCountdown() {
        start(true);
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            lockAndRestore();
            AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.hint), shadowOf(hint).getTitle());
            idleFor(3500);
            assertDimmed(false);
            hint.getButton(button).performClick();
            idle();
            assertFalse(hint.isShowing());
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE,
                    app.getSharedPreferences("SHOW_DIM_EXPL", 0).getBoolean("showDimExpl", true));
            idleFor(3100);
            assertDimmed(true);
            Window w = activity.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            // Brightness is put back by hand so the next round starts undimmed.
            lp.screenBrightness = NONE;
            w.setAttributes(lp);
        }
    }

    /**
     * Three cases restore without dimming: with c 0 the phone is unlocked by USER_PRESENT, with c
     * 1 dimming is off, and with c 2 music mode is on. In each, no touch listener is set on the
     * page and the window stays bright past three seconds.
     */
    @Test
    public void notLockedDimmingOffOrMusicOnHandBrightnessBack() {
        start(false);
        for (int c = 0; c < 3; c++) {
            dimming(true, false);
            lockAndRestore();
            idleFor(3100);
            assertDimmed(true);
            minimize();
            restore();
            minimize();
            if (c == 0) {
                app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                idle();
                assertFalse(Minimize_Service.screenLocked);
            }
            dimming(c != 1, c == 2);
            restore();
            assertDimmed(false);
            assertNull(shadowOf(Minimize_Activity.webView).getOnTouchListener());
            idleFor(3100);
            assertDimmed(false);
        }
    }
}
