package ru.wellalix.restart.waiter.ui.phone.order.menu;

/**
 * Runnable that passes the fragment and list captured at creation to MenuFragment.showNavigation,
 * on whichever thread runs it.
 */
final class MenuListUpdateRunnable implements java.lang.Runnable {

    private final MenuFragment object;

    private final java.util.List items;

    private MenuListUpdateRunnable(MenuFragment object, java.util.List items) {

        this.object = object;

        this.items = items;

    }

    public static java.lang.Runnable create(MenuFragment object, java.util.List items) {

        return new MenuListUpdateRunnable(object, items);

    }

    @java.lang.Override
    public final void run() {

            object.showNavigation(items);

    }

}
