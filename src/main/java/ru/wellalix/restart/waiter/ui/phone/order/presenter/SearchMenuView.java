package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.order.menu.CartItem;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Screen contract for menu search, driven by OrderPresenter. The fragment posts most methods to
 * the UI thread. hideEditButton, showItemDescription, dismissSearchFragment and isKeyboardShown
 * touch views directly, so call them from the main thread.
 */
interface SearchMenuView {

    /**
     * Hides push button for modifiers.
     */
    void hideEditButton();

    /**
     * Displays prompt for entering number of guests.
     */
    void showGuestNumberDialog(int currentValue, ValueCallback callback);

    /**
     * Displays message to user.
     */
    void showMessage(String message);

    /**
     * Updates list with given items.
     */
    void updateList(List items);

    /**
     * Refreshes given item in the list.
     */
    void showMenuItem(CartItem modifiableItem);

    /**
     * Shows dialog with description of given item.
     */
    void showItemDescription(CartItem item, Product product);

    /**
     * Shows the modifiers button; clicking it opens modifiers for given item with the provided callback.
     */
    void showRedactButton(NamedOrderItem item, ValueCallback callback);

    /**
     * Shows prompt for entering a price.
     */
    void showPriceDialog(ValueCallback callback);

    /**
     * Dismisses menu search fragment.
     */
    void dismissSearchFragment();

    /**
     * Opens modifier list for given item.
     */
    void openModifiers(NamedOrderItem item, ValueCallback callback);

    /**
     * Hides keyboard.
     */
    void hideKeyboard();

    /**
     * Returns true if keyboard is displayed.
     */
    boolean isKeyboardShown();
}
