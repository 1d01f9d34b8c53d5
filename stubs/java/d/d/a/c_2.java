// Stand-in for the tap-target library's target: a view to point at, its text, and how the help layer looks.
package d.d.a;

import android.view.View;

public class c_2 {

    // The view pointed at (may be null)
    public final View a;
    // The help text
    public final CharSequence b;
    // Layer colour resource, 0 = default
    public int i;
    // Kept as set; the layer looks the same either way
    public boolean z;
    // Text size in sp
    public int d = 20;
    // Layer alpha, 0..1
    public float f = 0.96f;

    private c_2(View target, CharSequence text) {
        a = target;
        b = text;
    }

    public static c_2 c(View target, CharSequence text) {
        return new c_2(target, text);
    }

    // Sets the layer's alpha
    public c_2 e(float alpha) {
        f = alpha;
        return this;
    }
}
