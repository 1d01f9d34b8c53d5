/*
 * Robolectric tests of the download path: the permission result, the download dialog, the
 * service's download tasks, the progress snackbars and the saved-file notice. A StubServer serves
 * video info and media from the data folder, and its address reaches the app through the
 * video.server property. Downloads run on tasks kept in Minimize_Service.downloadTask, so tests
 * wait on those futures or poll, while broadcasts are delivered by draining the main looper by
 * hand. Saved output goes to output streams registered with the shadow content resolver and is
 * read back with isoparser.
 */
package com.valnerel.vlasis.youtubeminimizer5;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.shared.common.DownloadDialog;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.EditListBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.util.Path;
import com.sun.net.httpserver.HttpServer;
import minimizer.app.ui.helpers.NoticeDialog;
import stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadsTest extends AppHarness {

    private static final String PAGE = "https://m.youtube.com/watch?v=smplVideo01";
    private static final String TITLE = "Sample Artist - Sample Song (Official Video)";
    private static final String DATA = "stubs/server/data";
    private StubServer server;

    /**
     * Clears the help flag and NoticeDialog's static saved-file fields so that values left by an
     * earlier test can't satisfy this test's checks.
     */
    @Before
    public void noHelpNoSavedFile() {
        app.getSharedPreferences("shouldShowFrunHelp", 0).edit().putBoolean("showFrunHelp", false).commit();
        NoticeDialog.lastSavedUri = null;
        NoticeDialog.lastSavedLocation = null;
        NoticeDialog.lastSavedMimeType = null;
    }

    /**
     * Stops the server if one was started, and clears pendingUrl, which the background-download
     * test sets.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        Minimize_Service.pendingUrl = null;
    }

    private void serve() throws Exception {
        server = StubServer.start(Paths.get(DATA));
        // The app takes the server base URL from this property; AppHarness clears it after each
        // test.
        System.setProperty("video.server", server.url());
    }

    private void permission(boolean granted) {
        // Delivers the result of request 556 for WRITE_EXTERNAL_STORAGE, granted or denied, then
        // idles so whatever it posts runs.
        activity.onRequestPermissionsResult(556, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    private void launchOnPage() {
        launch(null);
        Minimize_Activity.webView.loadUrl(PAGE);
    }

    /** Grants 556 and picks a choice: the request sent, or null. */
    private Intent choose(int button) throws Exception {
        launchOnPage();
        permission(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Polls up to 200 times, 50 ms apart (about 10 s), until the download request broadcast
        // appears or a toast does. A toast means the dialog gave up, so null is returned.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Optional<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                    .filter(b -> "video_download_process".equals(b.getAction())).findFirst();
            if (sent.isPresent()) {
                return sent.get();
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits for the download task and the one it hands over to. */
    private static void awaitTasks() throws Exception {
        // The current task may hand over to a new one stored in downloadTask, so the loop waits on
        // each, up to 20 s apiece, until the field no longer changes.
        Future<?> task;
        do {
            task = Minimize_Service.downloadTask;
            task.get(20, SECONDS);
        } while (task != Minimize_Service.downloadTask);
    }

    private ByteArrayOutputStream savedTo(Uri collection) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The next insert gets id 1, and writes to collection/1 go into the returned buffer, so
        // the saved file can be read back without storage.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(collection, 1), out);
        return out;
    }

    /** "artist / title [track handlers]" of the saved MP4, via isoparser. */
    private static String meta(ByteArrayOutputStream saved) throws Exception {
        // isoparser reads from a temp file, which is deleted in finally even when parsing fails.
        File file = File.createTempFile("saved", ".mp4");
        Files.write(file.toPath(), saved.toByteArray());
        try (IsoFile iso = new IsoFile(file.getPath())) {
            // A TreeSet sorts the handler types, so the result reads [soun, vide] whatever order
            // the tracks are in.
            TreeSet<String> handlers = new TreeSet<>();
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                handlers.add(track.getMediaBox().getHandlerBox().getHandlerType());
            }
            return ((AppleArtistBox) Path.getPath(iso, "/moov/udta/meta/ilst/©ART")).getValue() + " / "
                    + ((AppleNameBox) Path.getPath(iso, "/moov/udta/meta/ilst/©nam")).getValue() + " " + handlers;
        } finally {
            file.delete();
        }
    }

    private List<Intent> snackbarPosts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "video_snackbar_post".equals(i.getAction())).collect(Collectors.toList());
    }

    /**
     * Builds a snackbar broadcast with the same extras the real downloads post, so tests can drive
     * the UI without a download.
     */
    private static Intent snackbar(String status, String mediaType, int progress) {
        return new Intent("video_snackbar_post").putExtra("snackbarStatus", status)
                .putExtra("mediaType", mediaType).putExtra("downloadProgress", progress)
                .putExtra("videoTitle", TITLE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void postDownloadNotification() {
        // Posts a notification under 1326, the id the download notification uses, so tests can see
        // that closing a snackbar cancels it.
        notifications().notify(1326, new Notification.Builder(app, "c").setSmallIcon(R.drawable.ic_download).build());
    }

    private String text(int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /**
     * Cache entries whose names start with audio or video are the download's temporary files; an
     * empty list after a download means they were removed.
     */
    private List<String> cacheLeftovers() {
        return Arrays.stream(app.getCacheDir().list()).filter(n -> n.matches("(audio|video).*"))
                .collect(Collectors.toList());
    }

    /**
     * A denied result shows nothing; a granted one shows the DownloadDialog for the URL of the
     * loaded page.
     */
    @Test
    public void permission556ShowsDownloadDialogForThePageOnlyWhenGranted() {
        launchOnPage();
        permission(false);
        assertNull(ShadowDialog.getLatestDialog());
        permission(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog && dialog.isShowing());
        assertEquals(PAGE, DownloadDialog.videoUrl);
    }

    @Test
    public void dialogSaysSoAndSendsNothingWhenInfoUnavailable() throws Exception {
        // With no server at this address the info lookup fails, so a toast reports it and no
        // request broadcast is sent.
        System.setProperty("video.server", "http://127.0.0.1:1");
        assertNull(choose(BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.download_info_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoChoiceSavesOneMp4WithBothTracksTitleAndArtist() throws Exception {
        serve();
        ByteArrayOutputStream saved = savedTo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The positive button is the video choice: the request carries separate video and audio
        // URLs and a file name made from the title plus .mp4.
        Intent request = choose(BUTTON_POSITIVE);
        assertEquals(TITLE, request.getStringExtra("videoTitle"));
        assertEquals(TITLE + ".mp4", request.getStringExtra("downloadVideoFilename"));
        assertEquals(server.url() + "/media/sample_video.mp4", request.getStringExtra("videoFileURL"));
        assertEquals(server.url() + "/media/sample_audio.m4a", request.getStringExtra("audioFileURL"));
        awaitTasks();

        // The single saved MP4 holds both tracks, and its artist and name tags come from the two
        // halves of the title.
        assertEquals("Sample Artist / Sample Song [soun, vide]", meta(saved));
        try (IsoFile iso = new IsoFile(new MemoryDataSourceImpl(saved.toByteArray()))) {
            // Each track lasts 2 s, and its edit list, in the movie header's unit, as long to a sample
            long movieScale = iso.getMovieBox().getMovieHeaderBox().getTimescale();
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                MediaHeaderBox mdhd = track.getMediaBox().getMediaHeaderBox();
                double seconds = (double) mdhd.getDuration() / mdhd.getTimescale();
                EditListBox elst = Path.getPath(track, "edts/elst");
                double edited = elst == null ? seconds : elst.getEntries().stream()
                        .mapToLong(EditListBox.Entry::getSegmentDuration).sum() / (double) movieScale;
                long sample = track.getSampleTableBox().getTimeToSampleBox().getEntries().get(0).getDelta();
                assertEquals(2, seconds, 0.05);
                // The edit list may differ from the media duration by one sample plus half a tick.
                // For example, with a timescale of 44100 and a sample delta of 1024, the tolerance
                // is 1024.5/44100, about 23 ms.
                assertEquals(seconds, edited, (sample + 0.5) / mdhd.getTimescale());
            }
        }
        // The file is recorded as collection id 1 under Movies/Video Minimizer. The completion
        // notification opens showDownloadsIntent and is no longer ongoing.
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), NoticeDialog.lastSavedUri);
        assertEquals("Movies/Video Minimizer/" + TITLE + ".mp4", NoticeDialog.lastSavedLocation);
        Notification done = shadowOf(notifications()).getNotification(1326);
        assertEquals(app.getString(R.string.download_complete), shadowOf(done).getContentTitle());
        assertSame(service.showDownloadsIntent, done.contentIntent);
        assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);
        List<Intent> posts = snackbarPosts();
        // The last two snackbar posts must be an update at 100 followed by finish.
        Intent lastUpdate = posts.get(posts.size() - 2);
        assertEquals("update", lastUpdate.getStringExtra("snackbarStatus"));
        assertEquals(100, lastUpdate.getIntExtra("downloadProgress", 0));
        assertEquals("finish", posts.get(posts.size() - 1).getStringExtra("snackbarStatus"));
        // All download flags are false again afterwards, and no temporary audio or video file is
        // left.
        assertFalse(Minimize_Service.isDownloadRunning || Minimize_Service.hasSeparateAudio
                || Minimize_Service.isDownloadCancelled);
        assertEquals(List.of(), cacheLeftovers());
    }

    @Test
    public void audioChoiceSavesM4aWithTitleAndArtist() throws Exception {
        serve();
        ByteArrayOutputStream saved = savedTo(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        // The neutral button is the audio-only choice: no video URL, an .m4a name, and a file
        // saved under Music with MIME type audio/mp4.
        Intent request = choose(BUTTON_NEUTRAL);
        assertNull(request.getStringExtra("videoFileURL"));
        assertEquals(TITLE + ".m4a", request.getStringExtra("downloadAudioFilename"));
        assertEquals(server.url() + "/media/sample_audio.m4a", request.getStringExtra("audioFileURL"));
        awaitTasks();

        assertEquals("Sample Artist / Sample Song [soun]", meta(saved));
        assertEquals("Music/Video Minimizer/" + TITLE + ".m4a", NoticeDialog.lastSavedLocation);
        assertEquals("audio/mp4", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void closingTheDownloadSnackbarMidwayCancelsAndRemovesThePartialFile() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The server sends 64 KiB of a 1 MiB body and then blocks on the latch, so the download
        // stays stuck mid-file with one temporary file in the cache.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1 << 20);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1 << 16]);
                out.flush();
                release.await(20, SECONDS);
                out.write(new byte[(1 << 20) - (1 << 16)]);
            } catch (Exception ignored) {
            }
        });
        slow.start();
        try {
            launch(null);
            app.sendBroadcast(new Intent("video_download_process").putExtra("videoTitle", TITLE)
                    .putExtra("downloadAudioFilename", TITLE + ".m4a")
                    .putExtra("audioFileURL", "http://127.0.0.1:" + slow.getAddress().getPort() + "/a.m4a"));
            // Waits for at least two snackbar posts so the progress bar has moved before it is
            // checked.
            for (int i = 0; i < 200 && snackbarPosts().size() < 2; i++) {
                idle();
                Thread.sleep(50);
            }
            idle();
            assertEquals(TITLE, text(R.id.titleTextView));
            assertEquals(activity.getString(R.string.downloading_state_aud), text(R.id.titleText2));
            assertTrue(((ProgressBar) activity.findViewById(R.id.progressBar2)).getProgress() > 0);
            assertEquals(1, cacheLeftovers().size());

            // Closing the snackbar cancels the task and removes the notification and the progress
            // bar. Once the latch frees the server, the task stops, deletes the partial file and
            // saves nothing.
            activity.findViewById(R.id.closeButton2).performClick();
            assertTrue(Minimize_Service.downloadTask.isCancelled());
            assertNull(shadowOf(notifications()).getNotification(1326));
            assertNull(activity.findViewById(R.id.progressBar2));
            release.countDown();
            for (int i = 0; i < 200 && Minimize_Service.isDownloadRunning; i++) {
                Thread.sleep(50);
            }
            assertFalse(Minimize_Service.isDownloadRunning);
            assertEquals(List.of(), cacheLeftovers());
            assertNull(NoticeDialog.lastSavedUri);
            assertNull(shadowOf(notifications()).getNotification(1326));
        } finally {
            // A second countDown does nothing if the latch is already open, and it frees the
            // server thread when an assertion failed before the first release.
            release.countDown();
            slow.stop(0);
        }
    }

    /**
     * Drives the snackbars by broadcast alone, with an empty task as downloadTask. The first
     * update builds the progress snackbar and a second moves the same bar to 70; its close button
     * cancels the task and the notification. A finish snackbar's close button also clears the
     * notification, and tapping its text opens the NoticeDialog.
     */
    @Test
    public void snackbarsBuildOnUpdateMoveTheBarAndFinishOpensTheNotice() {
        launch(null);
        FutureTask<Void> task = new FutureTask<>(() -> null);
        Minimize_Service.downloadTask = task;
        postDownloadNotification();
        app.sendBroadcast(snackbar("update", "video", 40));
        idle();
        ProgressBar bar = activity.findViewById(R.id.progressBar2);
        assertEquals(40, bar.getProgress());
        assertEquals(activity.getString(R.string.downloading_state_vid), text(R.id.titleText2));
        assertEquals(TITLE, text(R.id.titleTextView));
        app.sendBroadcast(snackbar("update", "video", 70));
        idle();
        assertEquals(70, bar.getProgress());
        activity.findViewById(R.id.closeButton2).performClick();
        assertTrue(task.isCancelled());
        assertNull(shadowOf(notifications()).getNotification(1326));
        assertFalse(bar.isShown());

        app.sendBroadcast(snackbar("finish", null, 0));
        idle();
        assertEquals(TITLE, text(R.id.titleTextView));
        postDownloadNotification();
        activity.findViewById(R.id.closeButton).performClick();
        assertNull(shadowOf(notifications()).getNotification(1326));
        assertNull(activity.findViewById(R.id.titleText));
        app.sendBroadcast(snackbar("finish", null, 0));
        idle();
        activity.findViewById(R.id.titleText).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
    }

    /**
     * fab8 asks before leaving while a download runs. The negative button keeps the task, the
     * service and the activity. The positive one cancels the task, sets isDownloadCancelled,
     * removes the notification and exits, which AppHarness turns into ExitCalled.
     */
    @Test
    public void stopWhileDownloadingLeavesOnlyThroughTheCancellingButton() {
        launch(null);
        FutureTask<Void> task = new FutureTask<>(() -> null);
        Minimize_Service.downloadTask = task;
        Minimize_Service.isDownloadRunning = true;
        app.sendBroadcast(snackbar("start", "video", 0));
        idle();
        activity.findViewById(R.id.fab8).performClick();
        idle();
        AlertDialog stay = ShadowAlertDialog.getLatestAlertDialog();
        stay.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(stay.isShowing());
        assertFalse(task.isCancelled() || Minimize_Service.isDownloadCancelled);
        assertTrue(Minimize_Service.instance.get() == service && !activity.isFinishing());

        activity.findViewById(R.id.fab8).performClick();
        idle();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(stay, leave);
        postDownloadNotification();
        assertThrows(ExitCalled.class, () -> {
            leave.getButton(BUTTON_POSITIVE).performClick();
            idle();
        });
        assertTrue(task.isCancelled() && Minimize_Service.isDownloadCancelled);
        assertNull(shadowOf(notifications()).getNotification(1326));
    }

    /**
     * While minimized, the downloads intent asks for a restore instead of showing the notice. When
     * not minimized, the notice shows the saved location, and its positive button opens the file
     * with ACTION_VIEW, the saved URI and its MIME type.
     */
    @Test
    public void noticeRestoresFirstWhenMinimizedElseTellsWhereAndOpensTheFile() throws Exception {
        launch(null);
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7);
        NoticeDialog.lastSavedUri = uri;
        NoticeDialog.lastSavedLocation = "Movies/Video Minimizer/x.mp4";
        NoticeDialog.lastSavedMimeType = "video/mp4";
        Minimize_Activity.isMinimized = true;
        service.showDownloadsIntent.send();
        idle();
        assertTrue(Minimize_Service.restoreRequested);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "Wakeup_To_Restore_Notification".equals(i.getAction())));
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);

        Minimize_Activity.isMinimized = false;
        service.showDownloadsIntent.send();
        idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        assertTrue(String.valueOf(shadowOf(notice).getMessage()).contains(NoticeDialog.lastSavedLocation));
        notice.getButton(BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());
        assertEquals("video/mp4", open.getType());
    }

    @Test
    public void backgroundAndThreadDownloadsWriteOneTitledFileIntoTheirFolder() throws Exception {
        serve();
        File dir = Files.createTempDirectory("dl").toFile();
        Minimize_Service.pendingUrl = server.url() + "/media/sample_audio.m4a";
        Minimize_Service.downloadInBackground(dir.getPath(), "Bg Title");
        String video = server.url() + "/media/sample_video.mp4";
        Minimize_Service.downloadFileInThread(video, "video", "Fg Title");
        File given = new File(video.substring(0, video.lastIndexOf('/')));
        try {
            awaitFile(new File(dir, "Bg Title.m4a"), "sample_audio.m4a");
            awaitFile(new File(given, "Fg Title.mp4"), "sample_video.mp4");
            assertEquals(1, dir.list().length);
            assertEquals(1, given.list().length);
        } finally {
            for (File f : new File[]{new File(dir, "Bg Title.m4a"), dir, new File(given, "Fg Title.mp4"),
                    given, given.getParentFile(), given.getParentFile().getParentFile()}) {
                f.delete();
            }
        }
    }

    /**
     * Waits up to about 10 s for the file to reach the sample's length, then requires it to match
     * the sample byte for byte.
     */
    private static void awaitFile(File file, String sample) throws Exception {
        byte[] expected = Files.readAllBytes(Paths.get(DATA, "media", sample));
        for (int i = 0; i < 200 && file.length() < expected.length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }
}
