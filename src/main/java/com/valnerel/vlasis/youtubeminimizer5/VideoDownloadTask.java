/*
 * Runs a video download as a task. fetch streams the URL into a cache file, MovieCreator parses
 * it, and the sound tracks of the audio file that AudioDownloadTask left in separateAudioFile are
 * added when hasSeparateAudio is set. save then writes the MP4 with artist and title through the
 * MediaStore from Android 10 on, or to a file in the folder Minimize_Service gives before that.
 * Progress, completion and failure go to the notification under DOWNLOAD_ID and, as
 * "video_snackbar_post" broadcasts, to the snackbar. State is shared through static fields of
 * Minimize_Service (flags, title, file names) and of NoticeDialog, which save fills for the
 * downloads notice.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.EditBox;
import com.coremedia.iso.boxes.EditListBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import minimizer.app.ui.helpers.NoticeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.util.regex.Matcher;

/**
 * Downloads a video and saves it under Movies. When the site serves the audio apart
 * (Minimize_Service.hasSeparateAudio), AudioDownloadTask has fetched it first and the two
 * are joined into one MP4 here. The steps both download tasks share are kept here too.
 */
public class VideoDownloadTask implements Runnable {

    private static final String TAG = "VideoDownloadTask";
    /**
     * One id for progress, completion, failure and cancel, so each one replaces or removes the
     * same notification.
     */
    private static final int DOWNLOAD_ID = 1326;

    private final String url;
    /**
     * The one-element arrays are shared with the caller: fetch writes the byte count so far and
     * the Content-Length into them.
     */
    private final long[] downloadedSize;
    private final b.i.a.f_2 builder;
    private final NotificationManager notificationManager;
    private final long[] totalSize;

    public VideoDownloadTask(String url, long[] downloadedSize, b.i.a.f_2 builder,
                             NotificationManager notificationManager, long[] totalSize) {
        this.url = url;
        this.downloadedSize = downloadedSize;
        this.builder = builder;
        this.notificationManager = notificationManager;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        Minimize_Service service = Minimize_Service.instance == null ? null : Minimize_Service.instance.get();
        // The audio file is taken only when hasSeparateAudio is set, and the static is cleared at
        // once so no later task picks up the same file. From here this task owns the file and
        // deletes it on every path.
        File audioFile = Minimize_Service.hasSeparateAudio ? AudioDownloadTask.separateAudioFile : null;
        AudioDownloadTask.separateAudioFile = null;
        if (service == null) {
            deleteFile(audioFile);
            reset();
            return;
        }
        // Set here as well as in AudioDownloadTask, since a download without separate audio starts
        // with this task.
        Minimize_Service.isDownloadRunning = true;
        File videoFile = null;
        try {
            // The download goes to the cache first, so a failed or cancelled one leaves nothing in
            // the media folders; the outer finally deletes this file.
            videoFile = File.createTempFile("video", ".mp4", service.getCacheDir());
            if (!fetch(service, url, videoFile, downloadedSize, totalSize, builder,
                    notificationManager, "video")) {
                // Cancelled: the notification is removed quietly, and the finally still cleans up.
                stopped(notificationManager);
                return;
            }
            FileDataSourceImpl videoSource = new FileDataSourceImpl(videoFile);
            FileDataSourceImpl audioSource = null;
            try {
                Movie movie = MovieCreator.build(videoSource);
                if (audioFile != null) {
                    // Add the separately fetched sound to the video
                    audioSource = new FileDataSourceImpl(audioFile);
                    // Only tracks whose handler is "soun" are taken, so any video track in the
                    // audio file is left out; an audio file without a sound track leaves the video
                    // silent.
                    for (Track track : MovieCreator.build(audioSource).getTracks()) {
                        if ("soun".equals(track.getHandler())) {
                            movie.addTrack(track);
                        }
                    }
                }
                save(service, movie, false);
            } finally {
                // The sources are closed here, before the outer finally deletes the files they
                // read.
                videoSource.close();
                if (audioSource != null) {
                    audioSource.close();
                }
            }
            finished(service, builder, notificationManager);
        } catch (IOException | RuntimeException e) {
            // Both exception kinds end here; failed tells a cancel, such as a stream cut by an
            // interrupt, from a real failure.
            failed(service, builder, notificationManager, e);
        } finally {
            deleteFile(videoFile);
            deleteFile(audioFile);
            reset();
        }
    }

    /** True when the download was cancelled (flag set, or the task's Future cancelled) */
    static boolean isCancelled() {
        return Minimize_Service.isDownloadCancelled || Thread.currentThread().isInterrupted();
    }

    /**
     * Downloads url into target, reporting each new percent to the notification and to the
     * snackbar. Returns false when the download was cancelled before it ended.
     */
    static boolean fetch(Context context, String url, File target, long[] downloadedSize,
                         long[] totalSize, b.i.a.f_2 builder,
                         NotificationManager notificationManager, String mediaType)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect, and 15 s without data on any read, before a timeout exception reaches
        // failed.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Any answer but 200 throws, so a partial-content answer counts as a failure too.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download answered " + code);
            }
            // The counters restart for each file fetched; totalSize is -1 when the length is
            // unknown.
            totalSize[0] = contentLength(connection);
            downloadedSize[0] = 0;
            int lastPercent = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read and before the write, so a cancel stops within one
                    // 16 KiB buffer; the caller deletes the partial file.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    downloadedSize[0] += read;
                    // With the length unknown (-1) or zero, the bytes are still counted but no
                    // progress is shown.
                    if (totalSize[0] > 0) {
                        // Example: 3,145,728 of 12,582,912 bytes gives 314,572,800 / 12,582,912 =
                        // 25. The product is a long and the division truncates, so 99.9% shows as
                        // 99.
                        int percent = (int) (downloadedSize[0] * 100 / totalSize[0]);
                        // Only a change of whole percent is published, at most about 100 updates
                        // per file; lastPercent starts at 0, so 0% itself is never sent.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(context, builder, notificationManager, percent, mediaType);
                        }
                    }
                }
            }
            // A cancel that came during the last read still counts as cancelled.
            return !isCancelled();
        } finally {
            // Runs on every exit, including the throw for a bad answer code.
            connection.disconnect();
        }
    }

    /**
     * -1 stands for an unknown length: the header is missing or is not a number.
     */
    private static long contentLength(HttpURLConnection connection) {
        String length = connection.getHeaderField("Content-Length");
        if (length == null) {
            return -1;
        }
        try {
            return Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void publishProgress(Context context, b.i.a.f_2 builder,
                                        NotificationManager notificationManager, int percent,
                                        String mediaType) {
        builder.f(100, percent, false);
        notificationManager.notify(DOWNLOAD_ID, builder.a());

        // The snackbar gets the same percent with the title and mediaType ("audio" or "video")
        // under the "update" status.
        Intent update = new Intent("video_snackbar_post");
        Bundle extras = new Bundle();
        extras.putString("snackbarStatus", "update");
        extras.putInt("downloadProgress", percent);
        extras.putString("videoTitle", Minimize_Service.videoTitle);
        extras.putString("mediaType", mediaType);
        update.putExtras(extras);
        context.sendBroadcast(update);
    }

    /**
     * Splits "artist - title" with Minimize_Service.titlePattern. Without a match the artist
     * is the app's name and the title the whole title.
     */
    static String[] artistAndTitle(Context context, String fullTitle) {
        if (fullTitle != null) {
            Matcher matcher = Minimize_Service.titlePattern.matcher(fullTitle);
            // find looks for the pattern anywhere in the title; groups 1 and 5 give artist and
            // title, trimmed. Example: a null title gives {app name, ""}.
            if (matcher.find()) {
                return new String[]{matcher.group(1).trim(), matcher.group(5).trim()};
            }
        }
        return new String[]{context.getString(R.string.app_name), fullTitle == null ? "" : fullTitle};
    }

    /**
     * Writes movie as an MP4 with artist and title under Music (audio) or Movies (video), in
     * the app's folder, and remembers where for the downloads notice.
     */
    static void save(Minimize_Service service, Movie movie, boolean audio) throws IOException {
        String[] names = artistAndTitle(service, Minimize_Service.videoTitle);
        // An anonymous DefaultMp4Builder, used only to rewrite the edit list durations in
        // createEdts.
        Container container = new DefaultMp4Builder() {
            @Override
            protected Box createEdts(Track track, Movie movie) {
                // isoparser counts edits in the gcd of the tracks' timescales, but its movie
                // header uses their lcm (getTimescale): count them in the latter, in 64 bits if need be
                EditBox edts = (EditBox) super.createEdts(track, movie);
                if (edts != null) {
                    EditListBox elst = edts.getBoxes(EditListBox.class).get(0);
                    long timescale = getTimescale(movie);
                    for (int i = 0; i < track.getEdits().size(); i++) {
                        // Example: a 2.5 s edit with a movie timescale of 90000 becomes 225000
                        // units.
                        long duration = Math.round(track.getEdits().get(i).getSegmentDuration() * timescale);
                        elst.getEntries().get(i).setSegmentDuration(duration);
                        // Once any entry needs more than 32 bits the box stays at version 1, since
                        // later entries keep the current version.
                        elst.setVersion(duration > Integer.MAX_VALUE ? 1 : elst.getVersion());
                    }
                }
                return edts;
            }
        }.build(movie);
        Minimize_Service.addMp4Metadata(container, names[0], names[1]);
        String mimeType = audio ? "audio/mp4" : "video/mp4";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = audio
                    ? Minimize_Service.audioContentValues(service)
                    : Minimize_Service.videoContentValues(service);
            Uri collection = audio
                    ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = service.getContentResolver();
            Uri uri = resolver.insert(collection, values);
            // insert gives null when the row could not be made; nothing has been written yet.
            if (uri == null) {
                throw new IOException("The media store did not take "
                        + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("No stream to " + uri);
                }
                container.writeContainer(Channels.newChannel(out));
            } catch (IOException | RuntimeException e) {
                // A failed write deletes the inserted row, so no empty media entry is left, then
                // rethrows to the task's failed.
                resolver.delete(uri, null, null);
                throw e;
            }
            // Set only after a successful write, so the notice never points at a partial file.
            NoticeDialog.lastSavedUri = uri;
            NoticeDialog.lastSavedLocation = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        } else {
            File directory = audio
                    ? Minimize_Service.musicDirectory(service)
                    : Minimize_Service.moviesDirectory(service);
            // An existing folder is kept, and mkdirs also creates any missing parents.
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Can't create " + directory);
            }
            final File file = new File(directory,
                    audio ? Minimize_Service.audioFilename : Minimize_Service.videoFilename);
            try (FileOutputStream out = new FileOutputStream(file)) {
                container.writeContainer(out.getChannel());
            } catch (IOException | RuntimeException e) {
                // The partial file is removed before the error goes on.
                deleteFile(file);
                throw e;
            }
            NoticeDialog.lastSavedUri = Uri.fromFile(file);
            NoticeDialog.lastSavedLocation = file.getAbsolutePath();
            // Let the media library know the file; its content Uri is what other apps can open
            MediaScannerConnection.scanFile(service, new String[]{file.getAbsolutePath()},
                    new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The content Uri replaces the file Uri only while lastSavedLocation
                            // still names this file, since a later save may have replaced it
                            // before the scan ended. A null Uri from a failed scan keeps the file
                            // Uri.
                            if (uri != null && file.getAbsolutePath().equals(NoticeDialog.lastSavedLocation)) {
                                NoticeDialog.lastSavedUri = uri;
                            }
                        }
                    });
        }
        // Set last, on both branches; NoticeDialog reads it with the Uri when it opens the file.
        NoticeDialog.lastSavedMimeType = mimeType;
    }

    /** The notification says the download is done and opens the downloads notice */
    static void finished(Minimize_Service service, b.i.a.f_2 builder,
                         NotificationManager notificationManager) {
        builder.c(service.getString(R.string.download_complete));
        builder.b(Minimize_Service.videoTitle);
        builder.f(0, 0, false);
        builder.d(Notification.FLAG_ONGOING_EVENT, false);
        builder.g = service.showDownloadsIntent;
        notificationManager.notify(DOWNLOAD_ID, builder.a());

        // The snackbar's "finish" status carries only the title, not a percent.
        Intent finish = new Intent("video_snackbar_post");
        Bundle extras = new Bundle();
        extras.putString("snackbarStatus", "finish");
        extras.putString("videoTitle", Minimize_Service.videoTitle);
        finish.putExtras(extras);
        service.sendBroadcast(finish);
    }

    /** A cancelled download leaves no notification behind */
    static void stopped(NotificationManager notificationManager) {
        notificationManager.cancel(DOWNLOAD_ID);
    }

    /** Ends a download that broke off: a cancelled one quietly, any other with a notice */
    static void failed(Minimize_Service service, b.i.a.f_2 builder,
                       NotificationManager notificationManager, Exception e) {
        // An exception thrown while cancelled is treated as a cancel, so no failure is shown.
        if (isCancelled()) {
            stopped(notificationManager);
            return;
        }
        Log.e(TAG, "Download failed", e);
        builder.c(service.getString(R.string.download_failed));
        builder.f(0, 0, false);
        builder.d(Notification.FLAG_ONGOING_EVENT, false);
        notificationManager.notify(DOWNLOAD_ID, builder.a());
    }

    /** The download is over: clear its flags */
    static void reset() {
        Minimize_Service.isDownloadRunning = false;
        Minimize_Service.isDownloadCancelled = false;
        // hasSeparateAudio is cleared too, so the next download does not look for an audio file.
        Minimize_Service.hasSeparateAudio = false;
    }

    static void deleteFile(File file) {
        // Null and already-missing files are skipped; a failed delete is only logged and leaves
        // the cache file.
        if (file != null && file.exists() && !file.delete()) {
            Log.w(TAG, "Could not delete " + file);
        }
    }
}
