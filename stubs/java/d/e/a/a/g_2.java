// Stand-in for the store update checker library: asks the store's page for the app's latest version; the store can't be reached here, so it reports a failed check.
package d.e.a.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One update check. In the background it fetches the app's store page (short timeouts) and looks
 * for the version in it; back on the main thread it reports the version, and whether it is newer
 * than the installed versionName, or the failure, to its callback.
 */
public class g_2 extends AsyncTask<Void, Void, String> {

    private static final int TIMEOUT_MS = 5000;

    // The store page has shown the version in two ways: next to "Current Version" in the
    // details, and as a quoted dotted number inside the page's data, [[["1.2.3"]].
    private static final Pattern[] VERSION_PATTERNS = {
            Pattern.compile("Current Version.*?>\\s*([0-9]+(?:\\.[0-9]+)+)\\s*<", Pattern.DOTALL),
            Pattern.compile("\\[\\[\\[\"([0-9]+(?:\\.[0-9]+)+)\"\\]\\]")
    };

    private final Context context;
    private final String page;
    private final f_2 callback;
    // Written in the background, read in onPostExecute.
    private c_2 error;

    /**
     * reportOnly: the result only goes to the callback (this stand-in never shows a dialog of its
     * own). source: where to look; the store is the only one. page: a page to ask instead of the
     * store's page for this app, null for the store.
     */
    public g_2(Context context, Boolean reportOnly, h.b_2 source, String page, f_2 callback) {
        this.context = context;
        this.page = page;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        final String address = page != null ? page
                : "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = c_2.STORE_UNREACHABLE;
                return null;
            }
            final String body;
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            for (Pattern pattern : VERSION_PATTERNS) {
                final Matcher matcher = pattern.matcher(body);
                if (matcher.find())
                    return matcher.group(1);
            }
            error = c_2.VERSION_NOT_FOUND;
            return null;
        } catch (IOException | RuntimeException e) {
            error = c_2.STORE_UNREACHABLE;
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String latestVersion) {
        if (latestVersion == null) {
            callback.b(error);
            return;
        }
        String installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        callback.a(latestVersion, installed != null && isNewer(latestVersion, installed));
    }

    /** Compares dotted versions part by part as numbers; a part that is not a number counts as 0. */
    private static boolean isNewer(String latest, String installed) {
        final String[] l = latest.split("\\.");
        final String[] i = installed.split("\\.");
        for (int k = 0; k < Math.max(l.length, i.length); k++) {
            final long a = k < l.length ? number(l[k]) : 0;
            final long b = k < i.length ? number(i[k]) : 0;
            if (a != b)
                return a > b;
        }
        return false;
    }

    private static long number(String part) {
        // Keeps the leading digits, so "2-beta" counts as 2.
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end)))
            end++;
        try {
            return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
