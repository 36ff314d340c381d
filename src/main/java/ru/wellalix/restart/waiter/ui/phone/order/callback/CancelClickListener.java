/*
 * Turns a VoidAction into a dialog button listener, so that each click runs the stored action
 * once.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.VoidAction;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final VoidAction target;

    private CancelClickListener(VoidAction target) {
        this.target = target;
    }

    public static DialogInterface.OnClickListener create(VoidAction target) {
        return new CancelClickListener(target);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the button index is read; only the action runs.
        target.execute();
    }
}
