/*
 * Forwards taps on the count-plus button to the presenter's refresh method; a static create
 * factory hides the constructor, and the presenter is looked up on the fragment at click time.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class CountPlusClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private CountPlusClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new CountPlusClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.refresh();
    }
}
