/*
 * Receives the calculator dialog's result and forwards the entered guest count to the presenter
 * held by the order view.
 */
package ru.wellalix.restaurant.ui.order2;

import ru.wellalix.restaurant.dialogs.CalculatorListener;

final class GuestCountCallback implements CalculatorListener {
    private final ActivityOrderView orderView;
    
    private GuestCountCallback(ActivityOrderView orderView) {
        this.orderView = orderView;
    }
    
    public static CalculatorListener create(ActivityOrderView orderView) {
        return new GuestCountCallback(orderView);
    }
    
    @Override
    public final void onValueSet(int resultCode, double value) {
        orderView.presenter.setGuestCount(value);
    }

}
