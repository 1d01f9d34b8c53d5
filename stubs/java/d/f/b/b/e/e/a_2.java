// Stand-in for the billing client library's logger: writes to android.util.Log.
package d.f.b.b.e.e;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    /** Debug message. */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Warning. */
    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }
}
