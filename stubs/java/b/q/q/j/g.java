// Stand-in for a library start-up call made from onCreate: the library has nothing to do here.
package b.q.q.j;

import android.content.Context;

public class g {

    public static void a(Context context) {
    }
}
