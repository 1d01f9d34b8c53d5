// Stand-in for the logging library: d(tag) gives a tree whose a(msg) and f(msg) write to android.util.Log.
package k.a;

import android.util.Log;

public class a_2 {

    private final String tag;

    private a_2(String tag) {
        this.tag = tag;
    }

    // Returns a tree that logs under the given tag
    public static a_2 d(String tag) {
        return new a_2(tag);
    }

    // Debug message
    public void a(String message) {
        Log.d(tag, message);
    }

    // Info message
    public void f(String message) {
        Log.i(tag, message);
    }
}
