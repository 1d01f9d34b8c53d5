package app.minimizer.service.tasks;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the folder it is given, named by the title with the extension
 * of the media type ("audio" .m4a, "video" .mp4). Runs on its own thread.
 */
public class FileDownloadTask implements Runnable {

    private static final String TAG = "FileDownloadTask";

    private final String url;
    private final String title;
    private final String mediaType;
    private final String saveDir;

    public FileDownloadTask(String url, String title, String mediaType, String saveDir) {
        this.url = url;
        this.title = title;
        this.mediaType = mediaType;
        this.saveDir = saveDir;
    }

    @Override
    public void run() {
        try {
            File file = download(url, new File(saveDir), title, mediaType);
            Log.i(TAG, "Saved " + file);
        } catch (IOException e) {
            Log.e(TAG, "Download of " + url + " failed", e);
        }
    }

    /**
     * Downloads url into directory as title plus the media type's extension. With no media
     * type the answer's content type decides (audio/... is audio, anything else video).
     */
    static File download(String url, File directory, String title, String mediaType)
            throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Can't create " + directory);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        File file = null;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download answered " + code);
            }
            if (mediaType == null) {
                String contentType = connection.getContentType();
                mediaType = contentType != null && contentType.startsWith("audio/") ? "audio" : "video";
            }
            String name = title.replace('/', '_').replace('\\', '_');
            file = new File(directory, name + ("audio".equals(mediaType) ? ".m4a" : ".mp4"));
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return file;
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            throw e;
        } finally {
            connection.disconnect();
        }
    }
}
