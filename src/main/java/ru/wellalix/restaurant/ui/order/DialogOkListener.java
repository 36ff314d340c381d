package ru.wellalix.restaurant.ui.order;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.VoidAction;

final class DialogOkListener implements DialogInterface.OnClickListener {
    private final VoidAction action;

    public static DialogInterface.OnClickListener create(VoidAction voidAction) {
        return new DialogOkListener(voidAction);
    }

    private DialogOkListener(VoidAction voidAction) {
        this.action = voidAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Neither the dialog nor the pressed button index is used; every click runs the stored
        // action.
        this.action.execute();
    }
}
