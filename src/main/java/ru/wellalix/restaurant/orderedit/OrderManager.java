/*
 * Edits the mod items attached to one order line (the template), keeping each mod group's running
 * count in step with the template's children. placeOrder and cancelOrder first check the
 * template's and groups' limits. They then either change the children at once or, when the mod has
 * a product id, queue the request and run a product reserve task on a single background thread.
 * SubmitCallback and RemoveCallback finish those queued requests by taking the oldest queued
 * entry. Each applied change re-sorts the store's items and notifies the observable taken from the
 * store. A shallow copy of the children made at construction can be put back with restoreBackup.
 */
package ru.wellalix.restaurant.orderedit;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.orderedit.buffer.BufferedCallback;
import ru.wellalix.restaurant.h.orders.ProductReserveTaskBuilder;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.PriceCalculator;
import ru.wellalix.restaurant.util.TimeUtils;

public final class OrderManager {
    final OrderEditor store;
    final NamedOrderItem template;
    /**
     * The list returned by template.getChildren(); new mod items are appended here and later
     * counted by status and mod id.
     */
    final List orders;
    /**
     * Mod and group pairs waiting on their reserve task, oldest first; SubmitCallback polls the
     * head, so entries must line up with tasks in submission order.
     */
    final ConcurrentLinkedQueue pendingOffers;
    /**
     * Items waiting on their product-return task, matched to RemoveCallback by the same
     * oldest-first order.
     */
    final ConcurrentLinkedQueue pendingRemovals;

    /**
     * A single thread runs the tasks one at a time in submission order, which keeps them in step
     * with the pending queues.
     */
    private final ExecutorService executor;
    private final BufferedCallback submitCallback;
    private final BufferedCallback removeCallback;
    private final List completed;
    private final List groups;
    /**
     * Shallow copies of the children, taken in the constructor before any edit, for restoreBackup.
     */
    private final List backup;
    /**
     * Taken from the store; every notification in this class goes through it.
     */
    private final DataSetObservable observable;

    OrderManager(OrderEditor store, NamedOrderItem template, List completed, List groups) {
        this.executor = Executors.newSingleThreadExecutor();
        this.pendingOffers = new ConcurrentLinkedQueue();
        this.pendingRemovals = new ConcurrentLinkedQueue();
        this.submitCallback = new SubmitCallback(this);
        this.removeCallback = new RemoveCallback(this);
        this.store = store;
        this.template = template;
        this.orders = template.getChildren();
        this.completed = completed;
        this.groups = groups;
        this.observable = store.getDataObservable();
        final int size = this.orders.size();
        this.backup = new ArrayList(size);
        // Copies are made before recalculateGroups or any edit, so restoreBackup returns the
        // children as they were when the manager was built.
        final Iterator<NamedOrderItem> iterator = this.orders.iterator();
        while (iterator.hasNext()) {
            final NamedOrderItem namedOrderItem = iterator.next();
            this.backup.add(NamedOrderItem.copyShallow(namedOrderItem));
        }
        // Group counts are rebuilt from the children so they start consistent with the stored
        // items.
        recalculateGroups();
    }

    /**
     * Builds a NEW child item for the mod under the given parent, with a fresh GUID, count 1 and
     * the parent's order, table, row and product fields.
     */
    public static NamedOrderItem createOrder(final NamedOrderItem namedOrderItem, final Mod mod) {
        final NamedOrderItem item = new NamedOrderItem();
        item.setId(CommonUtils.newGuid());
        item.setCount(1.0);
        item.setDateAdd(TimeUtils.currentTimestamp());
        item.setMod(mod);
        item.setMenuId(namedOrderItem.getMenuId());
        item.setOrderId(namedOrderItem.getOrderId());
        item.setModId(mod.getId());
        item.setParentId(namedOrderItem.getId());
        item.setProdId(namedOrderItem.getProdId());
        item.setProductName(mod.getName());
        item.setRowProdCount(mod.getProdCount());
        item.setRowProdId(mod.getProdId());
        item.setStatus(OrderStatus.NEW.getCode());
        item.setTableNumber(namedOrderItem.getTableNumber());
        item.setRowIndex(namedOrderItem.getRowIndex());
        item.setTimeAdded(namedOrderItem.getTimeAdded());
        // A type 4 parent with price 0 lets the mod carry its own price, while a priced type 4
        // parent makes the mod free; e.g. a type 4 parent at 150 gives the mod item price and
        // total 0.
        if (namedOrderItem.getType() == 4 && namedOrderItem.getPrice() == 0.0) {
            item.setTotalSum(mod.getPrice());
            item.setPrice(mod.getPrice());
        } else if (namedOrderItem.getType() == 4 && namedOrderItem.getPrice() > 0.0) {
            item.setPrice(0.0);
            item.setTotalSum(0.0);
        } else {
            item.setPrice(mod.getPrice());
            item.setTotalSum(mod.getPrice());
        }
        // Cost and menu price are set here only when the mod has a product id.
        if (!item.getRowProdId().isEmpty()) {
            final Pair<Double, Boolean> minPrice = RestaurantDao.getDao(DatabaseHelper.getInstance()).getMinPrice(item.getRowProdId());
            double cost;
            // When the flag is false the value multiplies the price, else it is the cost itself;
            // e.g. price 50 with (0.4, false) gives cost 20, with (30, true) gives cost 30.
            if (!(boolean) minPrice.second) {
                cost = item.getPrice() * minPrice.first;
            } else {
                cost = (double) minPrice.first;
            }
            item.setCostPrice(cost);
            item.setMenuPrice(PriceCalculator.computeRoundedPrice(item.getPrice(), minPrice));
        }
        return item;
    }

    /**
     * Takes one off each group that lists the item's mod, at most once per group and never below
     * zero, then hands the item to the store, re-sorts and notifies.
     */
    void removeOrder(final NamedOrderItem namedOrderItem) {
        for (final ModGroup modGroup : (List<ModGroup>) this.groups) {
            final Iterator<Mod> modIterator = modGroup.getModsList().iterator();
            while (modIterator.hasNext()) {
                if (modIterator.next().getId().equals(namedOrderItem.getModId())) {
                    modGroup.setCount(modGroup.getCount() - 1.0);
                    if (modGroup.getCount() < 0.0) {
                        modGroup.setCount(0.0);
                        break;
                    }
                    break;
                }
            }
        }
        this.store.markItemSent(namedOrderItem);
        this.store.sortItems();
        this.observable.notifyChanged();
    }

    /**
     * Zeroes every group count and recounts from the children, skipping cancelled items.
     */
    private void recalculateGroups() {
        for (final ModGroup modGroup : (List<ModGroup>) this.groups) {
            modGroup.setCount(0.0);
        }
        for (final NamedOrderItem namedOrderItem : (List<NamedOrderItem>) this.orders) {
            if (namedOrderItem.getStatus() == OrderStatus.CANCELED.getCode()) {
                continue;
            }
            // Each active item counts once, in the first group that holds its mod
            boolean found = false;
            for (final ModGroup modGroup : (List<ModGroup>) this.groups) {
                for (final Mod mod : (List<Mod>) modGroup.getModsList()) {
                    if (mod.getId().equals(namedOrderItem.getModId())) {
                        modGroup.setCount(modGroup.getCount() + 1.0);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
    }

    /**
     * Only NEW items count toward the template's min and max mod limits.
     */
    private int countNewOrders() {
        int n = 0;
        for (final NamedOrderItem namedOrderItem : (List<NamedOrderItem>) this.orders) {
            if (namedOrderItem.getStatus() == OrderStatus.NEW.getCode()) {
                ++n;
            }
        }
        return n;
    }

    public final void registerObserver(final DataSetObserver observer) {
        this.observable.registerObserver(observer);
        // Called right away so a new observer draws the current state without waiting for the next
        // change.
        observer.onChanged();
    }

    public final void placeOrder(final ModGroup modGroup, final Mod mod) {
        // The request is silently ignored once the NEW count reaches the template's max; a max of
        // 0 means no limit.
        if (this.countNewOrders() < this.template.getMaxMods() || this.template.getMaxMods() == 0.0) {
            // A group takes one more when it stays within its max, has max 0, or does not use a
            // range.
            boolean allowed = modGroup != null && (modGroup.getCount() + 1.0 <= modGroup.getMaxCount() || modGroup.getMaxCount() == 0.0 || !modGroup.isUseRange());
            if (modGroup == null) {
                if (this.template.getMaxMods() == 0.0) {
                    allowed = true;
                } else if (this.groups.size() == 0 && this.template.getMaxMods() > this.countNewOrders()) {
                    allowed = true;
                } else {
                    // A mod outside any group must leave room for the groups' unfilled minimums
                    int minTotal = 0;
                    int countTotal = 0;
                    for (final ModGroup group : (List<ModGroup>) this.groups) {
                        minTotal = (int) (minTotal + group.getMinCount());
                        countTotal = (int) (group.getCount() + countTotal);
                    }
                    // Counts are cut to int before summing. For example, max 5 with 2 mods
                    // selected, minimums 3 and counts 2 give 3 > 1, which is allowed.
                    allowed = this.template.getMaxMods() - this.countNewOrders() > minTotal - countTotal;
                }
            }
            if (allowed) {
                // Mods with a product id are not added yet: the pair is queued and a task reserves
                // the product for the template's count, and SubmitCallback's onDelegateDetached
                // adds the item and counts the group afterwards.
                if (!TextUtils.isEmpty(mod.getProdId())) {
                    this.pendingOffers.offer(Pair.create(mod, modGroup));
                    this.executor.execute(new ProductReserveTaskBuilder().setContext(App.getInstance()).setCode(AppPreferences.getInstance().getUserPassword()).setOrderId(this.template.getOrderId()).setListener(this.submitCallback).subtractProducts(this.template.getCount(), createOrder(this.template, mod)).build());
                    return;
                }
                // Without a product id the item is added at once, the group counted, the order
                // timestamp refreshed and the list re-sorted before observers are told.
                this.orders.add(createOrder(this.template, mod));
                if (modGroup != null) {
                    modGroup.setCount(modGroup.getCount() + 1.0);
                }
                this.store.orderData.setTimeStamp(TimeUtils.currentTimestamp());
                this.store.sortItems();
                this.observable.notifyChanged();
            }
        }
    }

    public final void cancelOrder(final NamedOrderItem namedOrderItem) {
        // Items without a product id are removed at once; others are queued and a task returns the
        // product for the template's count, with RemoveCallback removing the queue head
        // afterwards.
        if (TextUtils.isEmpty(namedOrderItem.getProdId())) {
            this.removeOrder(namedOrderItem);
            return;
        }
        this.pendingRemovals.offer(namedOrderItem);
        this.executor.execute(new ProductReserveTaskBuilder().setContext(App.getInstance()).setCode(AppPreferences.getInstance().getUserPassword()).setOrderId(this.template.getOrderId()).setListener(this.removeCallback).addProducts(this.template.getCount(), namedOrderItem).build());
    }

    public final void addSubmitListener(final OrderListener delegate) {
        this.submitCallback.setDelegate(delegate);
    }

    public final boolean hasFreeSlots() {
        // True only when the NEW item count reaches the template's minimum and every ranged group
        // has reached its own minimum; e.g. minMods 2 with one NEW item gives false.
        boolean groupsFilled = true;
        for (final ModGroup modGroup : (List<ModGroup>) this.groups) {
            if (modGroup.isUseRange() && modGroup.getMinCount() > modGroup.getCount()) {
                groupsFilled = false;
                break;
            }
        }
        return !(this.template.getMinMods() > this.countNewOrders()) && groupsFilled;
    }

    public final List getGroups() {
        return this.groups;
    }

    public final void unregisterObserver(final DataSetObserver dataSetObserver) {
        this.observable.unregisterObserver(dataSetObserver);
    }

    public final void addRemoveListener(final OrderListener delegate) {
        this.removeCallback.setDelegate(delegate);
    }

    public final List getOrders() {
        return this.orders;
    }

    public final List getCompleted() {
        return this.completed;
    }

    public final OrderEditor getStore() {
        return this.store;
    }

    public final NamedOrderItem getTemplate() {
        return this.template;
    }

    public final void notifyDataChanged() {
        this.observable.notifyChanged();
    }

    public final void restoreBackup() {
        // Puts the constructor-time copies back as the template's children; group counts are left
        // as they are.
        this.template.setChildren(this.backup);
    }
}
