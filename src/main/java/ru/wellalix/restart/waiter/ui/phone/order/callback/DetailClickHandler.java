package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.view.View;

/**
 * Ignores the clicked view and always starts sending the order (the change-status action) from
 * any view it is attached to.
 */
final class DetailClickHandler implements View.OnClickListener {
    private final ItemListFragment presenter;

    private DetailClickHandler(ItemListFragment presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(ItemListFragment presenter) {
        return new DetailClickHandler(presenter);
    }

    @Override
    public final void onClick(View v) {
        presenter.presenter.onChangeStatusClicked();
    }
}
