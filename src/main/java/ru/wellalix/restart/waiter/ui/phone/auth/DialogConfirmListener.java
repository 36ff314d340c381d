package ru.wellalix.restart.waiter.ui.phone.auth;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Обработчик нажатия кнопки диалога, передающий действие во {@link PasswordFragment}.
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Действие, выполняемое по подтверждению.
     */
    private final VoidAction owner;

    /**
     * @param owner действие, выполняемое по подтверждению.
     */
    private DialogConfirmListener(VoidAction owner) {
        this.owner = owner;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static DialogInterface.OnClickListener create(VoidAction owner) {
        return new DialogConfirmListener(owner);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the which-button value are ignored. Any click runs the stored action
        // directly.
        this.owner.execute();
    }

}
