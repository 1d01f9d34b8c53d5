// Stand-in for the store update checker library: one update check; the store can't be reached here, so it reports a failed check.
package d.e.a.a;

import android.content.Context;
import android.os.AsyncTask;

/**
 * One update check. There is no store on this machine to ask for the app's latest version, so the
 * check ends as a store that could not be reached, reported to its callback on the main thread.
 */
public class g_2 extends AsyncTask<Void, Void, c_2> {

    private final f_2 callback;

    public g_2(Context context, Boolean reportOnly, h.b_2 source, String page, f_2 callback) {
        this.callback = callback;
    }

    @Override
    protected c_2 doInBackground(Void... params) {
        return c_2.STORE_UNREACHABLE;
    }

    @Override
    protected void onPostExecute(c_2 error) {
        callback.b(error);
    }
}
