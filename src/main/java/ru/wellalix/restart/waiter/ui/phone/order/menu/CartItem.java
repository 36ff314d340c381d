/*
 * Wraps one menu node with a quantity and a selection flag for a row of the menu list; every other
 * getter reads straight through to the node, so only quantity and selection belong to this object
 * and can change after construction.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.text.Spanned;

import ru.wellalix.restaurant.model.MenuNode;

public final class CartItem {
    private MenuNode item;
    private double quantity;
    private boolean selected;

    /**
     * The node must not be null, because every delegating getter dereferences it; selection starts
     * false.
     */
    public CartItem(MenuNode item, double quantity) {
        this.item = item;
        this.quantity = quantity;
    }

    public final MenuNode getItem() {
        return item;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getName() {
        return item.getName();
    }

    public final int getSortOrder() {
        return item.getFastCode();
    }

    public final Spanned getComment() {
        return item.getText();
    }

    public final boolean isFolder() {
        return item.isGroup();
    }

    public final int getDisplayMode() {
        return item.getIndex();
    }

    public final boolean isDisabled() {
        return item.isStopped();
    }

    public final String getCode() {
        return item.getProdId();
    }

    public final String getDescription() {
        return item.getName2();
    }
}
