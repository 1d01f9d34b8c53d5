package minimizer.app.ui.helpers;

import android.content.Context;

import androidx.core.view.GravityCompat;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

import d.d.a.c_2;
import d.d.a.d_2;

/**
 * Listener of the drawer tutorial (showTutorial). Whether the sequence ends or is cancelled, the
 * drawer closes, the help is no longer showing and showFrunHelp is stored as false, so the help
 * does not come back on the next start.
 */
public class TutorialListener implements d_2.b_2 {

    private final Minimize_Activity activity;

    public TutorialListener(Minimize_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        endHelp();
    }

    @Override
    public void b(c_2 target, boolean targetClicked) {
    }

    @Override
    public void c(c_2 lastTarget) {
        endHelp();
    }

    private void endHelp() {
        activity.drawerLayout.b(GravityCompat.START);
        activity.isFrunHelpShowing = false;
        activity.getSharedPreferences("shouldShowFrunHelp", Context.MODE_PRIVATE)
                .edit().putBoolean("showFrunHelp", false).apply();
    }
}
