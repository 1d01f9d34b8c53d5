package com.valnerel.vlasis.youtubeminimizer5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

public class StartupTest extends AppHarness {

    @Test
    public void launcherStartShowsMainScreenWithServiceBound() {
        // commit() writes the flag synchronously, so it is stored before launch(null) runs.
        app.getSharedPreferences("shouldShowFrunHelp", 0).edit().putBoolean("showFrunHelp", false).commit();
        launch(null);
        assertEquals("https://m.youtube.com/", Minimize_Activity.webView.getUrl());
        assertSame(activity.swipeRefresh, Minimize_Activity.webView.getParent());
        int[][] controls = {{R.id.fab2, R.id.minimize_label}, {R.id.fab3, R.id.ghost_label},
                {R.id.fab8, R.id.fab_label}, {R.id.fab7, R.id.drawer_label}};
        for (int[] control : controls) {
            assertTrue(activity.findViewById(control[0]).isShown());
            assertTrue(((TextView) activity.findViewById(control[1])).getText().length() > 0);
        }
        assertSame(service, activity.service);
        assertTrue(activity.isBound);
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
