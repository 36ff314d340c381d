/*
 * Display contract that PropertiesPresenter drives: it fills each widget through these setters,
 * passing flags that say whether a value can still be decreased or increased.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ValueCallback;

public interface PropertiesView {
    void setAvailable(boolean enabled);

    void setItem(NamedOrderItem item);

    void setSelected(boolean selected);

    void setChecked(boolean checked);

    void setCount(int count, boolean increased);

    void setCourse(int count, boolean decreased, boolean increased);

    void showQuantity(int quantity, boolean decreased, boolean increased);

    void setPrice(double price, boolean weighted);

    /**
     * The implementation must pass the entered text to callback.accept as a String, since
     * PropertiesPresenter casts it to one.
     */
    void setPriceWithListener(double price, boolean weighted, ValueCallback callback);

    void showOrderItem(NamedOrderItem item);

    void setName(String name);
}
