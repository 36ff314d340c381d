/*
 * Collects a context, an order id, a code, a listener and a list of signed product counts, then
 * copies them into a new ProductReserveTask. addProducts stores positive counts and
 * subtractProducts stores negated ones, both scaled by a coefficient. The setters and adders can
 * be called in any order before build.
 */
package ru.wellalix.restaurant.h.orders;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.orderedit.ResultCallback;

public final class ProductReserveTaskBuilder {

    private Context context;
    private String orderId;
    private String code;
    /**
     * Holds Pair entries of product id and Double count, filled in the order the add and subtract
     * calls are made.
     */
    private List products;
    private ResultCallback listener;

    public ProductReserveTaskBuilder() {
        this.products = new ArrayList();
    }

    public final ProductReserveTask build() {
        ProductReserveTask task = new ProductReserveTask();
        task.context = this.context;
        // The code becomes the task's orderGuid, which the task passes to the request as its
        // password.
        task.orderGuid = code;
        task.orderId = orderId;
        // The list reference is shared with the task rather than copied. Products added after
        // build therefore also appear in the task already built.
        task.products = products;

        // Each build creates a fresh DAO from the DatabaseHelper singleton.
        task.database = RestaurantDao.create(DatabaseHelper.getInstance());
        task.listener = this.listener;
        return task;
    }

    /**
     * Count is row count times koeff, e.g. 2.0 × 1.5 gives 3.0. Rows with a count of zero or less
     * are skipped. An empty items array adds nothing.
     */
    public final ProductReserveTaskBuilder addProducts(double koeff, NamedOrderItem ... items) {
        // every item is taken
        for (NamedOrderItem item : items) {
            if (item.getRowProdCount() > 0.0) {
                double count = (item.getRowProdCount() * koeff);
                products.add(Pair.create(item.getProdId(), count));
            }
        }

        return this;
    }

    public final ProductReserveTaskBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public final ProductReserveTaskBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    public final ProductReserveTaskBuilder setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This works like addProducts, but each stored count is negated. For example, a count of 2.0
     * with koeff 1.5 is stored as -3.0. Rows with a count of zero or less are skipped.
     */
    public final ProductReserveTaskBuilder subtractProducts(double koeff, NamedOrderItem... a9sorderheadEntries) {
        // every item is taken
        for (NamedOrderItem item : a9sorderheadEntries) {
            if (item.getRowProdCount() > 0.0) {
                double count = (item.getRowProdCount() * koeff);
                products.add(Pair.create(item.getProdId(), -count));
            }
        }

        return this;
    }

    /**
     * The order id becomes the OrderID parameter of every reserve command.
     */
    public final ProductReserveTaskBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }
}
