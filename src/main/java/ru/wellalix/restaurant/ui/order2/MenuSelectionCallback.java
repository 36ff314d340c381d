/*
 * Receives the menu chooser's pick and passes the menu id to the presenter held by the order view.
 */
package ru.wellalix.restaurant.ui.order2;

import ru.wellalix.restaurant.dialogs.MenuSelectionListener;

final class MenuSelectionCallback implements MenuSelectionListener {
    private final ActivityOrderView orderView;
    
    private MenuSelectionCallback(ActivityOrderView orderView) {
        this.orderView = orderView;
    }
    
    public static MenuSelectionListener create(ActivityOrderView orderView) {
        return new MenuSelectionCallback(orderView);
    }
    
    @Override
    public final void onMenuSelected(String menuId, String menuName) {
        // menuName is unused; selectMenu saves the id as the current menu and moves to the guest
        // count.
        orderView.presenter.selectMenu(menuId);
    }

}
