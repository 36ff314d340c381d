/*
 * Turns a dialog button click into a call to the static OrderActivity.cancelAction with the stored
 * VoidAction. The dialog and button index are ignored.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.VoidAction;

final class CancelActionListener implements DialogInterface.OnClickListener {
    private final VoidAction action;

    private CancelActionListener(VoidAction action) {
        this.action = action;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static DialogInterface.OnClickListener create(VoidAction action) {
        return new CancelActionListener(action);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrderActivity.cancelAction(action);
    }
}
