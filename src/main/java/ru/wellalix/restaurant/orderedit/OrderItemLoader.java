/*
 * Finishes adding an order item that needed a guest choice: OrderEditor.onDone builds the item,
 * wraps it in this object and queues it, and OrderEditor.onBundle passes the chosen parameters
 * here. onBundle stores the guest number as the item's priority, adds the item to the shared list,
 * re-sorts it, prices it from the DAO, and updates the owner's stage, dirty flag, observers and
 * course flags as a direct add in onDone does.
 */
package ru.wellalix.restaurant.orderedit;

import android.os.Bundle;
import android.util.Pair;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.util.PriceCalculator;
import ru.wellalix.restaurant.util.TimeUtils;

/**
 * Добавляет позицию в заказ после выбора гостя.
 */
public final class OrderItemLoader implements BundleListener {

    private Order2 order;

    private NamedOrderItem item;

    private MenuItem2 product;

    private RestaurantDao pricer;

    private OrderEditor owner;

    public OrderItemLoader (Order2 order, NamedOrderItem item, MenuItem2 product,
                            RestaurantDao pricer, OrderEditor owner) {
        this.order = order;
        this.item = item;
        this.product = product;
        this.pricer = pricer;
        this.owner = owner;
    }

    @Override public final void onBundle (Bundle bundle) {
        // A missing key gives guest 1; the value becomes the priority that setGuestCount uses as
        // the lowest allowed guest count.
        int selected = bundle.getInt("pram guest num", 1);
        item.setPriority(selected);
        List products = order.getItemsList();
        products.add(item);
        Collections.sort(products, OrderEditor.itemComparator);
        owner.guestCount = OrderKind.EDITING;
        Pair     pair = pricer.getMinPrice(product.getProdId());
        item.setCostPrice(PriceCalculator.computeRoundedPrice(
                product.getPrice(), pair));
        order.setTimeStamp(TimeUtils.currentTimestamp());
        boolean autoML = pricer.needsModChoice(product.getProdId());
        owner.notifyDataChanged();
        owner.dirty.compareAndSet(false, true);
        owner.updateGuestPrinted();
        if (owner.orderChangeListener != null) {
            owner.orderChangeListener.onItemChanged(autoML, item);
        }
    }
}
