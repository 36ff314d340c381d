/*
 * Turns a dialog button click into a call to OrderActivity.runAction with the stored VoidAction.
 * It mirrors CancelActionListener, which hands its action to cancelAction instead.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.VoidAction;

final class ConfirmActionListener implements DialogInterface.OnClickListener {
    private final VoidAction action;

    private ConfirmActionListener(VoidAction action) {
        this.action = action;
    }

    public static DialogInterface.OnClickListener create(VoidAction action) {
        return new ConfirmActionListener(action);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrderActivity.runAction(action);
    }
}
