/*
 * When the hide animation ends, sets the button to GONE, so that FABonScrollBehavior's show branch
 * can fire on the next backward scroll.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

final class FabHider extends FloatingActionButton.OnVisibilityChangedListener {
    final MenuFragment owner;

    FabHider(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onHidden(FloatingActionButton fab) {
        super.onHidden(fab);
        fab.setVisibility(View.GONE);
    }
}
