package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.view.View;

/**
 * Click handler that forwards every click to the presenter's cancelSelection for the fragment captured
 * at creation; the clicked view is ignored.
 */
final class MenuResetClickListener implements View.OnClickListener {

    private final MenuFragment object;

    private MenuResetClickListener(MenuFragment object) {

        this.object = object;

    }

    public static View.OnClickListener create(MenuFragment object) {

        return new MenuResetClickListener(object);

    }

    @java.lang.Override
    public final void onClick(android.view.View view) {

            object.presenter.cancelSelection();

    }

}
