// Stand-in for the stream-info extractor library: asks the video site's info endpoint for a video's info.
package c.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class a_2 {

    /** The video site's address; the Java system property video.server replaces it */
    private static final String SITE = "https://www.youtube.com";

    /**
     * Fetches the info of the video with the given id from the site's info endpoint.
     * Throws IOException when the site can't be reached or its answer can't be read.
     */
    public static b_2 a(String videoId) throws IOException {
        String base = System.getProperty("video.server", SITE);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        URL url = new URL(base + "/get_video_info?video_id=" + URLEncoder.encode(videoId, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Video info request answered " + code);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                body = bytes.toString("UTF-8");
            }
            return parse(videoId, body);
        } finally {
            connection.disconnect();
        }
    }

    private static b_2 parse(String videoId, String body) throws IOException {
        try {
            JSONObject info = new JSONObject(body);
            b_2 video = new b_2(videoId);
            video.title = info.getString("title");
            video.author = info.optString("author", null);
            video.lengthSeconds = info.optLong("lengthSeconds", 0);
            video.videoUrl = info.isNull("videoUrl") ? null : info.optString("videoUrl", null);
            video.audioUrl = info.isNull("audioUrl") ? null : info.optString("audioUrl", null);
            video.hasSeparateAudio = info.optBoolean("hasSeparateAudio", false);
            return video;
        } catch (JSONException e) {
            throw new IOException("Video info can't be read", e);
        }
    }
}
