package app.core.shared.common;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the app's server one question: fetches the URL given to execute and returns the answer's
 * text, trimmed. When the server can't be reached the result is "Server connection failed", when
 * the answer can't be read (not 200, or the read breaks) it is "Value retrieval failed".
 *
 * The Java system property app.server, when set, replaces https://app-server.example in the URL,
 * so tries and tests can point the app at stubs/server.
 */
public class UrlFetchTask extends AsyncTask<String, Void, String> {

    private static final String CONNECTION_FAILED = "Server connection failed";
    private static final String RETRIEVAL_FAILED = "Value retrieval failed";

    private static final String APP_SERVER = "https://app-server.example";
    private static final int TIMEOUT_MS = 5000;

    @Override
    protected String doInBackground(String... urls) {
        String address = urls[0];
        final String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            final String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            address = address.replace(APP_SERVER, base);
        }

        HttpURLConnection connection = null;
        try {
            try {
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.connect();
            } catch (IOException | RuntimeException e) {
                return CONNECTION_FAILED;
            }

            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return RETRIEVAL_FAILED;
                try (InputStream in = connection.getInputStream()) {
                    final ByteArrayOutputStream body = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                        body.write(buffer, 0, read);
                    return new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
                }
            } catch (IOException e) {
                return RETRIEVAL_FAILED;
            }
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
