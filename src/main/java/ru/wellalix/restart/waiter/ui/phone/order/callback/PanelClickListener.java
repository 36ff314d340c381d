package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.view.View;

/**
 * Click listener that forwards every click on a view to the panel presenter's onAddCourseClicked.
 */
final class PanelClickListener implements View.OnClickListener {
    private final ItemListFragment panel;

    private PanelClickListener(ItemListFragment itemListFragment) {
        panel = itemListFragment;
    }

    public static View.OnClickListener forPanel(ItemListFragment itemListFragment) {
        return new PanelClickListener(itemListFragment);
    }

    @Override
    public void onClick(View view) {
        panel.presenter.onAddCourseClicked();
    }
}
