// Stand-in for Material's NavigationView: shows the menu named by app:menu as a header plus one tappable row per visible item.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.internal.NavigationMenuView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final NavigationMenuView menuView;
    private OnNavigationItemSelectedListener listener;
    // What the rows were last built from
    private String shownState;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        // The header is always an empty FrameLayout in this stub. The real NavigationView also
        // inflates app:headerLayout into it, and this constructor never reads that attribute.
        menuView = new NavigationMenuView(context);
        // Child 0 of the list is the header
        menuView.addView(new FrameLayout(context),
                new NavigationMenuView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menuView.refresher = this::updateRows;
        addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    // Rebuilds the rows after the header when the visible items, their titles, enabled or checked state changed
    private void updateRows() {
        List<MenuItem> items = new ArrayList<>();
        collectVisible(menu, items);
        StringBuilder state = new StringBuilder();
        for (MenuItem item : items) {
            state.append(item.getItemId()).append(item.isEnabled()).append(item.getTitle()).append(item.isChecked()).append('\n');
        }
        if (state.toString().equals(shownState)) {
            return;
        }
        shownState = state.toString();
        int rows = menuView.getChildCount();
        if (rows > 1) {
            menuView.removeViews(1, rows - 1);
        }
        float density = getResources().getDisplayMetrics().density;
        for (final MenuItem item : items) {
            // Rows show only the title, the enabled state and the checked state, never the item's
            // icon, which the real view displays.
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setEnabled(item.isEnabled());
            // A checked item's row is highlighted
            if (item.isChecked()) {
                row.setBackgroundColor(0x33000000);
            }
            row.setOnClickListener(v -> {
                if (listener != null) {
                    // The listener's return value is dropped here. In the real view, true for a
                    // checkable item marks it checked; in this stub, checking is left to the
                    // caller.
                    listener.onNavigationItemSelected(item);
                }
            });
            menuView.addView(row, new NavigationMenuView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // Visible items in menu order, a sub-menu's items right after its own item
    private static void collectVisible(Menu menu, List<MenuItem> out) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            out.add(item);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                collectVisible(subMenu, out);
            }
        }
    }
}
