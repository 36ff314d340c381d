/*
 * In-memory cache for the current order session. It holds editors and managers looked up by id, an
 * order and config looked up by key, plain list and adapter slots, and weakly held list and order
 * references. Every method is synchronized on the instance, so an id and its value are read and
 * written together across threads. Lookups by id or key return null on a mismatch instead of an
 * unrelated object.
 */
package ru.wellalix.restaurant;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.orderedit.DishPresenter;
import ru.wellalix.restaurant.orderedit.OrderEditor;
import ru.wellalix.restaurant.orderedit.OrderManager;
import ru.wellalix.restaurant.ui.order.OrderData;

public final class OrderSessionCache {
    /**
     * orderId and orderEditor form one pair: getOrderEditor returns the editor only while the
     * stored id equals the requested one.
     */
    private String orderId = null;
    private OrderEditor orderEditor = null;
    /**
     * modId and modEditor pair up the same way for getModEditor.
     */
    private String modId = null;
    private OrderManager modEditor = null;
    private List orderList = null;
    private OrderData orderAdapterHolder = null;
    // Held weakly so the cached lists and order can still be collected
    private WeakReference orderListRef = new WeakReference(null);
    private WeakReference orderHistoryRef = new WeakReference(null);
    private WeakReference orderRef = new WeakReference(null);
    /**
     * orderKey names the order held in orderRef; getOrder checks it before returning the referent.
     */
    private String orderKey = null;
    private AppConfig orderMod = null;
    private String modKey = null;
    private String settingsKey = null;
    private DishPresenter settings = null;

    /**
     * Example: after setOrderEditor("a", e), getOrderEditor("a") returns e, while
     * getOrderEditor("b") and getOrderEditor(null) return null.
     */
    public final synchronized OrderEditor getOrderEditor(String id) {
        return this.orderId != null && this.orderId.equals(id) ? this.orderEditor : null;
    }

    public final synchronized void reset() {
        this.orderId = null;
        this.orderEditor = null;
        this.modId = null;
        this.modEditor = null;
        this.orderList = null;
        this.orderAdapterHolder = null;
        this.orderListRef = new WeakReference(null);
        this.orderHistoryRef = new WeakReference(null);
        this.orderRef = new WeakReference(null);
        this.orderKey = null;
        this.orderMod = null;
        this.settings = null;
    }

    /**
     * Only a weak reference to the order is kept, so getOrder and getOrderRef can return null
     * after the order is collected, even while orderKey still matches.
     */
    public final synchronized void setOrderEntry(String key, Order2 order2) {
        this.orderRef = new WeakReference(order2);
        this.orderKey = key;
    }

    /**
     * A null manager throws NullPointerException before either field changes, so the id and the
     * manager are always replaced together.
     */
    public final synchronized void setModEditor(final String id,  final OrderManager manager) {
        if(manager == null) {
            throw new NullPointerException("modEditor is null");
        } else {
            this.modId = id;
            this.modEditor = manager;
        }
    }

    public final synchronized void setOrderEditor(final String id, final OrderEditor editor) {
        if(editor == null) {
            throw new NullPointerException("orderEditor is null");
        } else {
            this.orderId = id;
            this.orderEditor = editor;
        }
    }

    public final synchronized void setOrderList(List list) {
        this.orderList = list;
    }

    public final synchronized void setOrderAdapter(OrderData orderData) {
        this.orderAdapterHolder = orderData;
    }

    public final synchronized OrderManager getModEditor(String id) {
        return this.modId != null && this.modId.equals(id) ? this.modEditor : null;
    }

    public final synchronized OrderEditor getOrderEditorObject() {
        return this.orderEditor;
    }

    public final synchronized void setOrderListRef(List list) {
        if(list == null) {
            throw new NullPointerException("orderList is null");
        } else {
            this.orderListRef = new WeakReference(list);
        }
    }

    /**
     * key must not be null because equals is called on it. A matching key whose order has been
     * collected still yields null.
     */
    public final synchronized Order2 getOrder(String key) {
        return key.equals(this.orderKey) ? (Order2)this.orderRef.get() : null;
    }

    /**
     * After this, getOrderEditor returns null for every id, because the editor itself is null.
     */
    public final synchronized void clearOrderEditor() {
        this.orderId = "";
        this.orderEditor = null;
    }

    /**
     * key must not be null; returns orderMod only when key equals modKey.
     */
    public final synchronized AppConfig getOrderMod(String key) {
        return key.equals(this.modKey) ? this.orderMod : null;
    }

    public final synchronized void clearModEditor() {
        this.modId = null;
        this.modEditor = null;
    }

    public final synchronized List getOrderList() {
        return this.orderList;
    }

    public final synchronized void clearOrderList() {
        this.orderList = null;
    }

    public final synchronized OrderData getOrderAdapter() {
        return this.orderAdapterHolder;
    }

    public final synchronized void clearOrderAdapter() {
        this.orderAdapterHolder = null;
    }

    /**
     * Returns null both when no list was set and when the list has been collected.
     */
    public final synchronized List getOrderListRef() {
        return (List)this.orderListRef.get();
    }

    public final synchronized List getOrderHistoryRef() {
        return (List)this.orderHistoryRef.get();
    }

    public final synchronized Order2 getOrderRef() {
        return (Order2)this.orderRef.get();
    }

    /**
     * Clears the reference and its key together, so getOrder returns null for any non-null key.
     */
    public final synchronized void clearOrderRef() {
        this.orderRef = new WeakReference(null);
        this.orderKey = null;
    }

    public final synchronized DishPresenter getSettings() {
        return this.settings;
    }
}
