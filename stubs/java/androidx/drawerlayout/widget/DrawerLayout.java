// Stand-in for the DrawerLayout library: a FrameLayout whose child with layout_gravity start is a drawer, hidden until q(gravity) opens it and a tap beside it closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Drawers start closed
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0) {
            child.setVisibility(GONE);
        }
    }

    // Opens the drawer on the gravity's side
    public void q(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
        }
    }

    // Closes the drawer on the gravity's side
    public void b(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    // A tap on the content beside an open drawer closes it; the content gets none of it
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View drawer = getChildAt(i);
            if (side(drawer) != 0 && drawer.getVisibility() == VISIBLE) {
                if (event.getX() >= drawer.getLeft() && event.getX() < drawer.getRight()) {
                    break;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drawer.setVisibility(GONE);
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    // Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for content
    private int side(View child) {
        if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }
}
