package app.minimizer.service.tasks;

import android.util.Log;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the pending file (Minimize_Service.pendingUrl) into the folder it is given,
 * named by the title (Minimize_Service.pendingTitle when none is given) with the extension
 * of its media type. Runs on its own thread.
 */
public class BackgroundDownloadTask implements Runnable {

    private static final String TAG = "BackgroundDownloadTask";

    private final String title;
    private final String dirname;

    public BackgroundDownloadTask(String title, String dirname) {
        this.title = title;
        this.dirname = dirname;
    }

    @Override
    public void run() {
        String url = Minimize_Service.pendingUrl;
        String name = title != null ? title : Minimize_Service.pendingTitle;
        if (url == null || name == null) {
            Log.w(TAG, "Nothing pending to download");
            return;
        }
        try {
            File file = FileDownloadTask.download(url, new File(dirname), name, null);
            Log.i(TAG, "Saved " + file);
        } catch (IOException e) {
            Log.e(TAG, "Download of " + url + " failed", e);
        }
    }
}
