/*
 * Handles the redact-mods button of the properties screen; each tap calls showCost on the
 * fragment's presenter, and the button's visibility is set through ShowRedactModsRunnable.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class RedactModsClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private RedactModsClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new RedactModsClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.showCost();
    }
}
