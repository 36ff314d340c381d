/*
 * Turns a VoidAction into a dialog button listener, so that each click runs the stored action
 * once.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.VoidAction;

final class NeutralClickListener implements DialogInterface.OnClickListener {
    private final VoidAction target;

    private NeutralClickListener(VoidAction target) {
        this.target = target;
    }

    public static DialogInterface.OnClickListener create(VoidAction target) {
        return new NeutralClickListener(target);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and button index are ignored; only the action runs.
        target.execute();
    }
}
