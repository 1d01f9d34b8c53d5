// Stand-in for the store update checker library: the updater that holds the settings and the listener of a check.
package d.e.a.a;

import android.content.Context;

public class b_2 {

    public Context a;
    /** Gets the result of the check, through a_2. */
    public f_2 b;
    /** Where the latest version is looked up. */
    public h.b_2 d_5;
    /** The running check. */
    public g_2 e;

    public b_2(Context context) {
        a = context;
    }
}
