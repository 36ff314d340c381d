package ru.wellalix.restart.waiter.ui.phone.auth;

import android.view.View;

/**
 * Обработчик нажатия кнопки во фрагменте {@link PasswordFragment}.
 */
final class StartButtonClickListener implements View.OnClickListener {

    /**
     * Фрагмент, в котором происходит обработка нажатия кнопки.
     */
    private final PasswordFragment owner;

    /**
     * @param owner экземпляр фрагмента.
     */
    private StartButtonClickListener(PasswordFragment owner) {
        this.owner = owner;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static View.OnClickListener create(PasswordFragment owner) {
        return new StartButtonClickListener(owner);
    }

    @Override
    public final void onClick(View view) {
        // Forwards the owner and the clicked view to the static handler.
        PasswordFragment.handleStartClick(this.owner, view);
    }

}
