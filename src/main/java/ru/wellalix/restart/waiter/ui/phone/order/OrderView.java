/*
 * Declares the display operations an order screen must provide: editing and selecting items,
 * showing the order and total, loading state, dialogs, errors and messages, and closing.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import java.util.List;

import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.util.ItemCallback;
import ru.wellalix.restaurant.util.ValueCallback;

public interface OrderView {

    void addItem(AppConfig order, String text, ValueCallback callback);

    void close();

    void removeItem(int position);

    void selectItem(int position);

    void setLoading(boolean loading);

    void setOrder(AppConfig order);

    /**
     * Takes a boxed Double, so implementations may be handed null.
     */
    void setTotal(Double total);

    void showDialog(int count, ValueCallback callback);

    void showError(String message);

    void showItems(List items, ItemCallback callback);

    void showMessage(int messageId);
}
