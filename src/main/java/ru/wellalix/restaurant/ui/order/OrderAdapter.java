/*
 * Backs a list view whose rows are the menu groups followed by the menu items, flattened into one
 * allItems list so a single position indexes both. setLists and getView take the same lock, so
 * drawing a row does not interleave with the rebuild in setLists. saveState and restoreState carry
 * the selection, both lists and the enabled flag through an OrderData.
 */
package ru.wellalix.restaurant.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.MenuNode;

public final class OrderAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The item row drawn highlighted; getView compares it by reference.
     */
    MenuNode selected = null;
    List groups = Collections.emptyList();
    List items = Collections.emptyList();
    /**
     * Groups followed by items, rebuilt by every setLists or restoreState; getCount and getItemAt
     * read only this list.
     */
    private List allItems = new ArrayList();
    boolean enabled = true;
    private Lock lock = new ReentrantLock();

    @Override
    public final Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    public OrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final MenuNode getItemAt(int i) {
        return (MenuNode) this.allItems.get(i);
    }

    public final OrderData saveState() {
        return new OrderData(this);
    }

    @Override
    public final int getCount() {
        return this.allItems.size();
    }

    public final void setSelected(MenuNode menuNode) {
        this.selected = menuNode;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetInvalidated();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        TextView textView;
        boolean isSelected = false;
        this.lock.lock();
        try {
            // Positions past the group count are item rows, and getItemAt takes the same position
            // because allItems starts with the groups. Example: with 2 groups and 3 items,
            // position 3 draws allItems[3], the second item.
            if (i < 0 || i >= this.groups.size()) {
                // A fresh row is inflated on every call; the view passed in for reuse is not used.
                inflate = this.inflater.inflate(R.layout.list_element, null);
                textView = (TextView) inflate.findViewById(R.id.label);
                textView.setText(getItemAt(i).getName());
                // Reference equality: only the exact MenuNode given to setSelected or restoreState
                // gets the orange background and white text.
                if (this.selected == getItemAt(i)) {
                    isSelected = true;
                }
                if (isSelected) {
                    inflate.setBackgroundColor(this.context.getResources().getColor(R.color.orange_selection));
                    textView.setTextColor(this.context.getResources().getColor(R.color.white));
                }
            } else {
                // Group rows come first, followed by the items
                inflate = this.inflater.inflate(R.layout.list_element_root, null);
                textView = (TextView) inflate.findViewById(R.id.label_group_name);
                inflate.findViewById(R.id.img_group_icon);
                textView.setText(((MenuNode) this.groups.get(i)).getName());
            }
        } finally {
            this.lock.unlock();
        }
        return inflate;
    }

    public final void setLists(List groups, List items) {
        this.lock.lock();
        try {
            this.groups = groups;
            this.items = items;
            // Cleared and refilled in place with groups first, so allItems keeps the order that
            // getView relies on.
            this.allItems.clear();
            this.allItems.addAll(groups);
            this.allItems.addAll(items);
            notifyDataSetChanged();
        } catch (Exception exception) {
            new StringBuilder().append(exception.getMessage());
            return;
        } finally {
            this.lock.unlock();
        }
    }

    public final void restoreState(OrderData orderData) {
        // Rebuilds allItems in the same groups-then-items order as setLists, from the fields of an
        // OrderData made by saveState.
        this.selected = orderData.table;
        this.groups = orderData.payments;
        this.items = orderData.items;
        this.allItems.clear();
        this.allItems.addAll(this.groups);
        this.allItems.addAll(this.items);
        this.enabled = orderData.forGroup;
        notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
