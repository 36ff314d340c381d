package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.view.View;

import ru.wellalix.restaurant.model.MenuNode;

/**
 * Click handler that passes the menu node captured at creation to the presenter's onItemTapped,
 * so each row reports its own node.
 */
final class MenuItemClickListener implements View.OnClickListener {

    private final MenuFragment object;

    private final MenuNode item;

    private MenuItemClickListener(MenuFragment object, MenuNode item) {

        this.object = object;

        this.item = item;

    }

    public static View.OnClickListener create(MenuFragment object, MenuNode item) {

        return new MenuItemClickListener(object, item);

    }

    @java.lang.Override
    public final void onClick(android.view.View view) {

            object.presenter.onItemTapped(item);

    }

}
