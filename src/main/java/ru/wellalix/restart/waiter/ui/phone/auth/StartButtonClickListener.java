package ru.wellalix.restart.waiter.ui.phone.auth;

import android.view.View;

import ru.wellalix.restaurant.R;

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
        // Only the confirm button submits the entered password.
        if (view.getId() == R.id.ibConfirm) {
            this.owner.presenter.login(this.owner.keyboard.getText());
        }
    }

}
