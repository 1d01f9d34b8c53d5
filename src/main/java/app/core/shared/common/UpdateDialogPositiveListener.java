package app.core.shared.common;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/**
 * Update button of the update dialog: opens the app's page in the store app, or the store's web
 * page when no store app answers the market link.
 */
public class UpdateDialogPositiveListener implements DialogInterface.OnClickListener {

    private final Minimize_Activity activity;

    public UpdateDialogPositiveListener(Minimize_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
