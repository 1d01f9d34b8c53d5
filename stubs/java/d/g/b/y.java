// Stand-in for the image loading library: loads one image for a target.
package d.g.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each request downloads its image on its own new daemon thread and keeps no cache, unlike the
 * library, which holds loaded images in memory; the bitmap is then cropped or scaled to the
 * requested size and handed to the target on the main thread.
 */
public class y {

    public final x.b_2 b = new x.b_2();
    private final String url;

    y(String url) {
        this.url = url;
    }

    /** Loads the image on a background thread and hands it to the target on the main thread. */
    public void d(final c0 target) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = resize(load());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.a(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.b(e);
                        }
                    });
                }
            }
        }, "image-loader");
        loader.setDaemon(true);
        loader.start();
    }

    private Bitmap load() throws IOException {
        // Setting video.server points the thumbnail host at a local server
        String address = url.replace("http://i.ytimg.com", System.getProperty("video.server", "http://i.ytimg.com"));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + address);
                }
                return bitmap;
            }
        } finally {
            connection.disconnect();
        }
    }

    private Bitmap resize(Bitmap source) {
        int w = b.width, h = b.height;
        if (w <= 0 || h <= 0) {
            return source;
        }
        if (!b.e) {
            return Bitmap.createScaledBitmap(source, w, h, true);
        }
        // Take the largest part of the source with the target's aspect ratio, placed by gravity
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        int cropW = Math.min(source.getWidth(), Math.round(w / scale));
        int cropH = Math.min(source.getHeight(), Math.round(h / scale));
        int left = offset(b.f & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT, source.getWidth() - cropW);
        int top = offset(b.f & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM, source.getHeight() - cropH);
        Bitmap cropped = Bitmap.createBitmap(source, left, top, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, w, h, true);
    }

    private static int offset(int gravity, int start, int end, int spare) {
        return gravity == start ? 0 : gravity == end ? spare : spare / 2;
    }
}
