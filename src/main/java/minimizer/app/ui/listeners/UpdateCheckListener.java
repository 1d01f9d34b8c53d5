/*
 * Reacts to the result of a version check. When an update is reported and the activity is still
 * running, it builds an alert on the activity, with positive and negative listeners chosen by API
 * level, and shows it through UiHelpers.showAlert. An error result is only written to the log
 * under TAG. The one activity reference feeds both the dialog and its button listeners.
 */
package minimizer.app.ui.listeners;

import android.os.Build;
import android.util.Log;
import android.view.Window;

import app.core.shared.common.HoloUpdateDialogNegativeListener;
import app.core.shared.common.HoloUpdateDialogPositiveListener;
import app.core.shared.common.UpdateDialogNegativeListener;
import app.core.shared.common.UpdateDialogPositiveListener;
import app.shared.ui.helpers.UiHelpers;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

import d.e.a.a.c_2;
import d.e.a.a.f_2;

/**
 * Gets the result of the store update check that onCreate starts. A newer version in the store
 * offers the store page with the same dialog as the server's version check; a failed check is only
 * logged.
 */
public class UpdateCheckListener implements f_2 {

    private static final String TAG = "UpdateCheckListener";

    private final Minimize_Activity activity;

    public UpdateCheckListener(Minimize_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String latestVersion, Boolean updateAvailable) {
        // Returns before any dialog work when no update is reported or the activity is finishing,
        // so no alert is attached to a window that is going away.
        if (!updateAvailable || activity.isFinishing())
            return;

        final b.b.a.g_2.a_2 builder;
        // From API 22 (LOLLIPOP_MR1) the DeviceDefault light alert theme and the plain update
        // listeners are used; older devices get the Holo light dialog theme and the Holo listener
        // variants. The button labels are the same in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new b.b.a.g_2.a_2(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.g(activity.getString(2131689708), new UpdateDialogPositiveListener(activity));
            builder.d(activity.getString(2131689541), new UpdateDialogNegativeListener(activity));
        } else {
            builder = new b.b.a.g_2.a_2(activity, android.R.style.Theme_Holo_Light_Dialog);
            builder.g(activity.getString(2131689708), new HoloUpdateDialogPositiveListener(activity));
            builder.d(activity.getString(2131689541), new HoloUpdateDialogNegativeListener(activity));
        }
        // Title, message and icon are set on builder.a after the branch, so they apply whichever
        // theme was picked; the message is three strings joined with no separator.
        builder.a.f = activity.getString(2131689478);
        builder.a.h = activity.getString(2131689476) + activity.getString(2131689512) + activity.getString(2131689477);
        builder.a.c = 2131165338;
        UiHelpers.showAlert(builder, Window.FEATURE_NO_TITLE, false, false);
    }

    @Override
    public void b(c_2 error) {
        Log.w(TAG, "Store update check failed: " + error);
    }
}
