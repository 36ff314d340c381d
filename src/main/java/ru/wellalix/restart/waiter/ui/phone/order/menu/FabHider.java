package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

final class FabHider extends android.support.design.widget.ad {
    final MenuFragment owner;

    FabHider(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(FloatingActionButton fab) {
        super.a(fab);
        // GONE rather than INVISIBLE, because FABonScrollBehavior only acts on buttons that are
        // VISIBLE or GONE.
        fab.setVisibility(View.GONE);
    }
}
