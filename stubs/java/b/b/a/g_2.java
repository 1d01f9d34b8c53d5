// Stand-in for appcompat's AlertDialog: an android.app.AlertDialog with its builder a_2.
package b.b.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class g_2 extends AlertDialog {

    public g_2(Context context, int theme) {
        super(context, theme);
    }

    // Sets the message
    public void e(CharSequence message) {
        setMessage(message);
    }

    // Sets the button `which` (BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL)
    public void d(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(which, text, listener);
    }

    public static class a_2 {
        public final AlertController.b_2 a;
        private final int theme;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int theme) {
            a = new AlertController.b_2(context);
            this.theme = theme;
        }

        // Title from a string resource
        public a_2 h(int titleRes) {
            a.f = a.a.getText(titleRes);
            return this;
        }

        // Positive button
        public a_2 g(CharSequence text, DialogInterface.OnClickListener listener) {
            a.i = text;
            a.j = listener;
            return this;
        }

        // Positive button, text from a string resource
        public a_2 f(int textRes, DialogInterface.OnClickListener listener) {
            return g(a.a.getText(textRes), listener);
        }

        // Negative button
        public a_2 d(CharSequence text, DialogInterface.OnClickListener listener) {
            a.k = text;
            a.l = listener;
            return this;
        }

        // Neutral button
        public a_2 e(CharSequence text, DialogInterface.OnClickListener listener) {
            a.m = text;
            a.n = listener;
            return this;
        }

        // Creates the dialog from the kept parameters; it is not shown yet
        public g_2 a() {
            g_2 dialog = new g_2(a.a, theme);
            if (a.c != 0) {
                dialog.setIcon(a.c);
            }
            if (a.f != null) {
                dialog.setTitle(a.f);
            }
            if (a.h != null) {
                dialog.setMessage(a.h);
            }
            if (a.i != null) {
                dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            }
            if (a.k != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.k, a.l);
            }
            if (a.m != null) {
                dialog.setButton(BUTTON_NEUTRAL, a.m, a.n);
            }
            dialog.setCancelable(a.o);
            return dialog;
        }
    }
}
