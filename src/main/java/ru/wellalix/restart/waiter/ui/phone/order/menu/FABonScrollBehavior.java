/*
 * Hides the floating action button when vertical content consumes a forward scroll, and shows it
 * again when the content scrolls back.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * Reacts to nested scrolls by calling hide() or show() on the button, depending on the direction in
 * which the content consumed the scroll.
 */
public class FABonScrollBehavior extends FloatingActionButton.Behavior {
    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in a layout
     * file.
     */
    public FABonScrollBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only a purely vertical scroll is tracked; returning false means the onNestedScroll calls
        // below are never made for that scroll.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        if (child.getVisibility() == View.VISIBLE && dyConsumed > 0) {
            child.hide();
        } else if (child.getVisibility() == View.GONE && dyConsumed < 0) {
            child.show();
        }
    }
}
