// Stand-in for Material's FloatingActionButton: an ImageButton that o(...) shows and i(...) hides.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    // Type of the listener argument of o and i; nothing here listens, callers pass null
    public abstract static class OnVisibilityChangedListener {
    }

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the button
    public void o(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(VISIBLE);
    }

    // Hides the button
    public void i(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(GONE);
    }
}
