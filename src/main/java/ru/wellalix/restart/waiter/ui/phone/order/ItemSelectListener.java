/*
 * Forwards a dialog click to OrderActivity.chooseItem, together with the callback and item list it
 * was built with.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.content.DialogInterface;

import java.util.List;

import ru.wellalix.restaurant.util.ItemCallback;

final class ItemSelectListener implements DialogInterface.OnClickListener {
    private final ItemCallback callback;
    private final List items;

    private ItemSelectListener(ItemCallback callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    public static DialogInterface.OnClickListener create(ItemCallback callback, List items) {
        return new ItemSelectListener(callback, items);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // On a dialog item list, Android passes the clicked row's position as which, so the third
        // row gives 2. On a dialog button it is a negative BUTTON_ constant instead.
        OrderActivity.chooseItem(callback, items, which);
    }
}
