package app.core.shared.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valnerel.vlasis.youtubeminimizer5.R;

import java.io.IOException;

/**
 * Asks whether to download the current video as video or as audio, looks up its title and
 * streams and hands the download to the service (video_download_process broadcast).
 */
public class DownloadDialog extends AlertDialog {

    private static final String TAG = "DownloadDialog";

    /** The page of the video to download; set before the dialog is shown */
    public static String videoUrl;

    public DownloadDialog(Activity activity, int theme, boolean cancelable) {
        super(activity, theme);
        final Context appContext = activity.getApplicationContext();
        setCancelable(cancelable);
        setTitle(R.string.download_dialog_title);
        setMessage(activity.getString(R.string.download_dialog_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.download_choice_video),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDownload(appContext, videoUrl, false);
                    }
                });
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.download_choice_audio),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDownload(appContext, videoUrl, true);
                    }
                });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.download_choice_cancel),
                (DialogInterface.OnClickListener) null);
    }

    /** Looks the video up off the main thread, then sends the request or says it can't */
    private static void requestDownload(final Context context, final String pageUrl,
                                        final boolean audioOnly) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent request = null;
                String id = videoId(pageUrl);
                if (id != null) {
                    try {
                        request = downloadRequest(c.a.a.a_2.a(id), audioOnly);
                    } catch (IOException e) {
                        Log.w(TAG, "No info for video " + id, e);
                    }
                }
                final Intent result = request;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            Toast.makeText(context, R.string.download_info_unavailable,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            context.sendBroadcast(result);
                        }
                    }
                });
            }
        }, "download-info").start();
    }

    /** The video id of a watch page (…/watch?v=ID) or a short link (youtu.be/ID) */
    private static String videoId(String pageUrl) {
        if (pageUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(pageUrl);
        if (!uri.isHierarchical()) {
            return null;
        }
        String id = uri.getQueryParameter("v");
        if (id == null && "youtu.be".equals(uri.getHost())) {
            id = uri.getLastPathSegment();
        }
        return id == null || id.isEmpty() ? null : id;
    }

    /** The request DownloadReceiver reads, or null when the chosen stream is missing */
    private static Intent downloadRequest(c.a.a.b_2 video, boolean audioOnly) {
        Intent request = new Intent("video_download_process");
        request.putExtra("videoTitle", video.title);
        if (audioOnly) {
            if (video.audioUrl == null) {
                return null;
            }
        } else {
            if (video.videoUrl == null || (video.hasSeparateAudio && video.audioUrl == null)) {
                return null;
            }
            request.putExtra("downloadVideoFilename", video.title + ".mp4");
            request.putExtra("videoFileURL", video.videoUrl);
        }
        // Audio alone, or the sound that goes with a video-only stream
        if (audioOnly || video.hasSeparateAudio) {
            request.putExtra("downloadAudioFilename", video.title + ".m4a");
            request.putExtra("audioFileURL", video.audioUrl);
        }
        return request;
    }
}
