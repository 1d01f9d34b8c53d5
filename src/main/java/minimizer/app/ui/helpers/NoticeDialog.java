/*
 * Builds an alert from NoticeDialog's static fields, which the download code fills after each
 * save. With both a saved location and a Uri, it shows where the file is and offers an Open button
 * that sends a view intent for the file; otherwise it says that nothing was saved. A close button
 * is added in both cases.
 */
package minimizer.app.ui.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valnerel.vlasis.youtubeminimizer5.R;

/**
 * Tells where the last finished download was saved, with a button that opens it.
 */
public class NoticeDialog extends AlertDialog {

    /** The last finished download: where it is (readable), its Uri and mime type */
    public static String lastSavedLocation;
    public static Uri lastSavedUri;
    public static String lastSavedMimeType;

    public NoticeDialog(final Activity activity, int theme, boolean cancelable) {
        super(activity, theme);
        setCancelable(cancelable);
        setTitle(R.string.notice_dialog_title);
        // Copied at construction, so a download that finishes while the dialog is open does not
        // change what its button opens.
        final Uri uri = lastSavedUri;
        final String mimeType = lastSavedMimeType;
        if (lastSavedLocation != null && uri != null) {
            setMessage(activity.getString(R.string.notice_saved_at, lastSavedLocation));
            setButton(BUTTON_POSITIVE, activity.getString(R.string.notice_open),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent view = new Intent(Intent.ACTION_VIEW);
                            view.setDataAndType(uri, mimeType);
                            // Lets the app that is chosen read a content Uri from the media store.
                            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                activity.startActivity(view);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, R.string.notice_open_failed,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            setMessage(activity.getString(R.string.notice_nothing_saved));
        }
        // A null listener still closes the dialog, since an AlertDialog button dismisses it after
        // any click.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.notice_close),
                (DialogInterface.OnClickListener) null);
    }
}
