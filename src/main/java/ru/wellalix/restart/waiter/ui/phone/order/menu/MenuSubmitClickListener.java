package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.view.View;

/**
 * Click handler that forwards every click to the presenter's reloadItems (undo) for the fragment captured
 * at creation; the clicked view is ignored.
 */
final class MenuSubmitClickListener implements View.OnClickListener {

    private final MenuFragment object;

    private MenuSubmitClickListener(MenuFragment object) {

        this.object = object;

    }

    public static View.OnClickListener create(MenuFragment object) {

        return new MenuSubmitClickListener(object);

    }

    @java.lang.Override
    public final void onClick(android.view.View view) {

            object.presenter.reloadItems();

    }

}
