package com.valnerel.vlasis.youtubeminimizer5;

import android.app.NotificationManager;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the audio and saves it under Music. When it is the sound of a video served
 * apart (Minimize_Service.hasSeparateAudio), it is kept in the cache and the video download
 * starts next, which joins the two (see VideoDownloadTask, which also holds the shared steps).
 */
public class AudioDownloadTask implements Runnable {

    /** The audio waiting for its video while hasSeparateAudio is set */
    static File separateAudioFile;

    private final String url;
    private final long[] downloadedSize;
    private final b.i.a.f_2 builder;
    private final NotificationManager notificationManager;
    private final long[] totalSize;

    public AudioDownloadTask(String url, long[] downloadedSize, b.i.a.f_2 builder,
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
        if (service == null) {
            VideoDownloadTask.reset();
            return;
        }
        Minimize_Service.isDownloadRunning = true;
        File audioFile = null;
        boolean handedToVideo = false;
        try {
            audioFile = File.createTempFile("audio", ".m4a", service.getCacheDir());
            if (!VideoDownloadTask.fetch(service, url, audioFile, downloadedSize, totalSize,
                    builder, notificationManager, "audio")) {
                VideoDownloadTask.stopped(notificationManager);
                return;
            }
            if (Minimize_Service.hasSeparateAudio) {
                // The video comes next and takes this audio along
                separateAudioFile = audioFile;
                Minimize_Service.startVideoDownload(Minimize_Service.videoUrl);
                handedToVideo = true;
                return;
            }
            FileDataSourceImpl source = new FileDataSourceImpl(audioFile);
            try {
                VideoDownloadTask.save(service, MovieCreator.build(source), true);
            } finally {
                source.close();
            }
            VideoDownloadTask.finished(service, builder, notificationManager);
        } catch (IOException | RuntimeException e) {
            VideoDownloadTask.failed(service, builder, notificationManager, e);
        } finally {
            if (!handedToVideo) {
                separateAudioFile = null;
                VideoDownloadTask.deleteFile(audioFile);
                VideoDownloadTask.reset();
            }
        }
    }
}
