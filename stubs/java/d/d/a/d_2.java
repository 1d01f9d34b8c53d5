// Stand-in for the tap-target library's sequence: shows each target's help over the activity in turn, moving on when it is tapped.
package d.d.a;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows each queued target's text in a translucent full-window layer and moves on to the next when
 * the layer is tapped, unlike the library, which draws circles around the target view; here the
 * view is left unmarked and a tap anywhere on the layer advances.
 */
public class d_2 {

    public interface b_2 {
        // The sequence finished
        void a();

        // A target was done with
        void b(c_2 target, boolean targetClicked);

        // The sequence was cancelled while the target showed
        void c(c_2 lastTarget);
    }

    // Targets still to show, in order
    public final Queue<c_2> c = new LinkedList<>();
    public b_2 f;

    private final Activity activity;
    private c_2 current;
    private View layer;

    public d_2(Activity activity) {
        this.activity = activity;
    }

    // Starts: shows the first target
    public void c() {
        showNext();
    }

    // Cancels while a target shows
    public void a() {
        if (current == null) {
            return;
        }
        c_2 last = current;
        removeLayer();
        if (f != null) {
            f.c(last);
        }
    }

    private void showNext() {
        c_2 target = c.poll();
        while (target == null && !c.isEmpty()) {
            target = c.poll();
        }
        if (target == null) {
            if (f != null) {
                f.a();
            }
            return;
        }
        current = target;
        layer = makeLayer(target);
        layer.setOnClickListener(v -> {
            c_2 done = current;
            removeLayer();
            if (f != null) {
                f.b(done, true);
            }
            showNext();
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // A full-size translucent layer showing the target's text
    private View makeLayer(c_2 target) {
        int colour = target.i != 0 ? ContextCompat.getColor(activity, target.i) : Color.DKGRAY;
        int alpha = Math.round(Math.max(0f, Math.min(1f, target.f)) * 255);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.argb(alpha, Color.red(colour), Color.green(colour), Color.blue(colour)));
        frame.setClickable(true);
        TextView text = new TextView(activity);
        text.setText(target.b);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, target.d);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    private void removeLayer() {
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
        current = null;
    }
}
