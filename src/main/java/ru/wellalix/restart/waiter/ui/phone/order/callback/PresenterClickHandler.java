/*
 * Click listener that closes the fragment's screen for whatever view it is attached to.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.view.View;

final class PresenterClickHandler implements View.OnClickListener {
    private final ItemListFragment presenter;

    private PresenterClickHandler(ItemListFragment presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(ItemListFragment presenter) {
        return new PresenterClickHandler(presenter);
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is not read.
        presenter.closeScreen();
    }
}
