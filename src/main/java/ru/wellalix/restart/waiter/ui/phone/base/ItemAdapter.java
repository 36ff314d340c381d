/*
 * Base RecyclerView adapter that holds the items and passes clicks and selections to optional
 * listeners; subclasses create and bind the views. setItems stores a copy, so later changes to the
 * caller's list are not seen until setItems is called again. notifyItemClick and notifySelection
 * do nothing when no listener is set, and notifySelection returns whether a listener was called.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ItemAdapter extends RecyclerView.Adapter {

    protected List items = Collections.emptyList();
    protected ItemClickListener clickListener;
    protected SelectionListener selectionListener;

    public ItemAdapter() {
    }

    public ItemAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // item count
    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void setItems(List items) {
        if (items == null) {
            this.items = Collections.emptyList();
        } else {
            this.items = new ArrayList(items);
        }
        notifyDataSetChanged();
    }

    public final void setSelectionListener(SelectionListener handler) {
        this.selectionListener = handler;
    }

    public final int indexOf(Object o) {
        return items.indexOf(o);
    }

    /**
     * Finds the row by equals-based lookup, so an object that equals a listed item redraws that
     * item's row.
     */
    public final void select(Object item) {
        // adapter notification for the item's position
        notifyItemChanged(items.indexOf(item));
    }

    public final Object getItem(int i) {
        return items.get(i);
    }

    public final void notifyItemClick(Object item) {
        if (clickListener != null) {
            clickListener.onItemClick(item);
        }
    }

    public final boolean notifySelection(Object item) {
        boolean result = false;
        if (selectionListener != null) {
            selectionListener.onSelected(item);
            result = true;
        }
        return result;
    }

}
