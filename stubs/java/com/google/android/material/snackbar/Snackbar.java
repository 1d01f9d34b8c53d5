// Stand-in for Material's Snackbar: a message bar with an optional action button, shown at the bottom of the window's content.
package com.google.android.material.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.R;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public static class Callback {
        public static final int DISMISS_EVENT_MANUAL = 3;
    }

    // The bar's view: holds R.id.snackbar_text and R.id.snackbar_action
    public static class SnackbarLayout extends LinearLayout {

        public SnackbarLayout(Context context) {
            super(context);
        }

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public final SnackbarLayout c;
    private final ViewGroup parent;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> a(0);

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        c = (SnackbarLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stub_snackbar, parent, false);
        ((TextView) c.findViewById(R.id.snackbar_text)).setText(text);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(findParent(view), text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public static Snackbar h(View view, int resId, int duration) {
        return make(view, resId, duration);
    }

    public static Snackbar i(View view, CharSequence text, int duration) {
        return make(view, text, duration);
    }

    // Shows the action button; a click calls the listener and dismisses the bar
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        Button action = c.findViewById(R.id.snackbar_action);
        action.setText(text);
        // The button is shown even for a null listener. The real Snackbar hides the action when
        // the listener is null or the text is empty.
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            a(Callback.DISMISS_EVENT_MANUAL);
        });
        return this;
    }

    public View getView() {
        return c;
    }

    // Shows the bar; SHORT and LONG remove it again after their time
    public void k() {
        if (c.getParent() != null) {
            return;
        }
        parent.addView(c, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Only these two lengths time out. A positive duration, which the real Snackbar takes as
        // milliseconds, never dismisses here, just like LENGTH_INDEFINITE.
        if (duration == LENGTH_SHORT) {
            handler.postDelayed(timeout, 1500);
        } else if (duration == LENGTH_LONG) {
            handler.postDelayed(timeout, 2750);
        }
    }

    // Dismisses the bar; event says why
    public void a(int event) {
        handler.removeCallbacks(timeout);
        ViewParent shownIn = c.getParent();
        if (shownIn instanceof ViewGroup) {
            ((ViewGroup) shownIn).removeView(c);
        }
    }

    // The window's content frame above (or at) the view, else the topmost group reached; none: IllegalArgumentException
    private static ViewGroup findParent(View view) {
        ViewGroup top = null;
        View current = view;
        while (current != null) {
            if (current instanceof ViewGroup) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                // Any ViewGroup counts as the fallback here. The real Snackbar prefers a
                // CoordinatorLayout and falls back only to a FrameLayout.
                top = (ViewGroup) current;
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        if (top == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return top;
    }
}
