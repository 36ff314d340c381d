/*
 * Fluent builder that turns a menu entry and its product record into a new order line. Each setter
 * stores one input and returns the builder. build needs the session, modifier, category and order
 * to be set, and it reads them without null checks. It fills the identity, time, price and status
 * fields, then takes the cost price from the product or, when the product has none, from the
 * nearest parent that has one.
 */
package ru.wellalix.restart.waiter.model;

import android.text.TextUtils;

import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.PriceCalculator;
import ru.wellalix.restaurant.util.TimeUtils;

public final class OrderItemBuilder {
    private RestaurantDao session;
    private Order2 order;
    private MenuItem2 category;
    private int quantity;
    private long time;
    private Product modifier;
    private int seat;

    public final OrderItemBuilder setSeat(int seat) {
        this.seat = seat;
        return this;
    }


    public final OrderItemBuilder setTime(long time) {
        this.time = time;
        return this;
    }


    public final OrderItemBuilder setSession(RestaurantDao session) {
        this.session = session;
        return this;
    }


    public final OrderItemBuilder setModifier(Product modifier) {
        this.modifier = modifier;
        return this;
    }


    public final OrderItemBuilder setCategory(MenuItem2 category) {
        this.category = category;
        return this;
    }


    public final OrderItemBuilder setOrder(Order2 order) {
        this.order = order;
        return this;
    }


    public final NamedOrderItem build() {
        // Database lookup keyed by the product id, so the session and modifier must both be set
        // before build.
        boolean hasMods = this.session.hasProdMods(this.modifier.getId());

        NamedOrderItem result = new NamedOrderItem();
        result.setId(CommonUtils.newGuid());
        result.setDateAdd(TimeUtils.currentTimestamp());
        result.setCount(1);
        result.setDone(false);
        result.setLater(0);
        result.setMenuId(this.category.getMenuId());
        result.setModId("");
        result.setParentId("");
        // The value given to setQuantity becomes the row index, which CourseController reads as
        // the course number.
        result.setRowIndex(this.quantity);
        result.setTimeAdded(this.time);
        result.setPrice(this.category.getPrice());
        result.setProdId(this.category.getProdId());
        result.setStatus(OrderStatus.NEW.getCode());
        result.setOrderId(this.order.getId());
        result.setProductName(this.category.getName());
        result.setHasMods(hasMods);
        // Called only after the count and price are filled, since it receives the partly built
        // item.
        result.setTotalSum(PriceCalculator.computeOrderTotal(result));
        // Several product fields are copied onto item fields with other names, e.g. the sort index
        // becomes the maximum mod count and the quantity the minimum.
        result.setDecEnabled(this.modifier.isTaxable());
        result.setIsWeight(this.modifier.isFavorite());
        result.setType(this.modifier.getStock());
        result.setTableNumber(this.modifier.getBarcode());
        result.setMinMods((double)this.modifier.getQuantity());
        result.setMaxMods((double)this.modifier.getSortIndex());

        // Without its own base price the product inherits one up its parent chain.
        double usePrice = 0;
        // A positive base price is used as it is when the product is available; otherwise it is
        // taken as a percentage of the menu price, e.g. menu price 500 and base 10 give 50.
        if (this.modifier.getBasePrice() > 0) {
            usePrice = this.modifier.isAvailable() ? this.modifier.getBasePrice() : this.category.getPrice() * this.modifier.getBasePrice() / 100;
        } else {
            // The description holds the parent product's code. The loop climbs that chain until it
            // finds a parent with a positive base price, meets an empty code, or finds no product;
            // the last two cases leave 0.
            String parentCode = this.modifier.getDescription();

            do {
                if (TextUtils.isEmpty(parentCode)) {
                    break;
                }

                Product parent = this.session.getProduct(parentCode);
                if (parent == null) {
                    break;
                }

                if (parent.getBasePrice() > 0) {
                    if (parent.isAvailable()) {
                        usePrice = parent.getBasePrice();
                        break;
                    }

                    usePrice = this.category.getPrice() * parent.getBasePrice() / 100;
                    break;
                }

                parentCode = parent.getDescription();
            }
            while (true);
        }
        // The computed value is stored as the cost price; the menu price was set above.
        result.setCostPrice(usePrice);
        // The setSeat value is stored as the priority.
        result.setPriority(this.seat);
        return result;
    }


    public final OrderItemBuilder setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }
}
