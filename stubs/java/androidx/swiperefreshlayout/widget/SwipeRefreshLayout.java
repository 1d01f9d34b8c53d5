// Stand-in for the SwipeRefreshLayout library: a FrameLayout where a pull down from the top of its child calls the OnRefreshListener.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private final int touchSlop;
    // How far a pull must go to refresh
    private final float refreshDistance;
    private float startY;
    private boolean armed;
    private boolean dragging;
    private boolean farEnough;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    // Takes over the gesture once it is a pull down
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return armed || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    // Follows one gesture; true while it is a pull down from the top
    private boolean track(MotionEvent ev) {
        float pulled = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                armed = !childScrolledDown();
                dragging = false;
                farEnough = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (armed) {
                    dragging |= pulled > touchSlop;
                    farEnough |= pulled > refreshDistance;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (armed && (farEnough || pulled > refreshDistance) && listener != null) {
                    listener.onRefresh();
                }
                armed = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                armed = false;
                dragging = false;
                break;
        }
        return dragging;
    }

    // True when a child is not at its top, so a pull scrolls it instead
    private boolean childScrolledDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getScrollY() > 0) {
                return true;
            }
        }
        return false;
    }
}
