package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.dialogs.MenuSelectionListener;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Adapts MenuSelectionListener to ItemCallback. Only the first selected string (the menu id) goes
 * to the callback, and no fragment reference is held.
 */
final class QueryForwarder implements MenuSelectionListener {
    private final ItemCallback callback;

    public static MenuSelectionListener create(ItemCallback itemCallback) {
        return new QueryForwarder(itemCallback);
    }

    private QueryForwarder(ItemCallback itemCallback) {
        this.callback = itemCallback;
    }

    @Override
    public final void onMenuSelected(String menuId, String menuName) {
        this.callback.accept(menuId);
    }
}
