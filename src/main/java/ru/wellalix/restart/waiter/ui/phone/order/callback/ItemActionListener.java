/*
 * Declares one callback that reports an action code together with the item it concerns.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

interface ItemActionListener {

    void onItemAction(int itemType, Object item);
}
