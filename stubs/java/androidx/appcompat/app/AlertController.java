// Stand-in for appcompat's AlertController: only its parameter holder b_2, which the dialog builder fills.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {

    // What the builder keeps until it creates the dialog
    public static class b_2 {
        public Context a;
        // Icon resource, 0 = none
        public int c;
        // Title
        public CharSequence f;
        // Message
        public CharSequence h;
        // Positive button text and listener
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        // Negative button text and listener
        public CharSequence k;
        public DialogInterface.OnClickListener l;
        // Neutral button text and listener
        public CharSequence m;
        public DialogInterface.OnClickListener n;
        public boolean o = true;

        public b_2(Context context) {
            a = context;
        }
    }
}
