// Stand-in for Material's NavigationMenuView: the vertical list inside a NavigationView (header, then one row per visible menu item).
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NavigationMenuView extends LinearLayout {

    // Set by the NavigationView: brings the rows up to date with its menu
    public Runnable refresher;
    private boolean refreshing;

    public NavigationMenuView(Context context) {
        this(context, null);
    }

    public NavigationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    // Rows are read through these two, so the menu's current state is applied first
    @Override
    public View getChildAt(int index) {
        refresh();
        return super.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        refresh();
        return super.getChildCount();
    }

    private void refresh() {
        if (refresher == null || refreshing) {
            return;
        }
        refreshing = true;
        try {
            refresher.run();
        } finally {
            refreshing = false;
        }
    }
}
