/*
 * Shows or hides the properties fragment's redact-mods button; GONE rather than INVISIBLE, so a
 * hidden button frees its layout space. ItemPropertiesFragment.setChecked posts it through
 * runOnUi.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class ShowRedactModsRunnable implements Runnable {
    private final ItemPropertiesFragment fragment;
    private final boolean visible;

    private ShowRedactModsRunnable(ItemPropertiesFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    public static Runnable create(ItemPropertiesFragment fragment, boolean visible) {
        return new ShowRedactModsRunnable(fragment, visible);
    }

    @Override
    public void run() {
        fragment.redactModsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
