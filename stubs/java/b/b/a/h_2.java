// Stand-in for the support library's activity base class: here a plain android.app.Activity.
package b.b.a;

import android.app.Activity;

public class h_2 extends Activity {
}
