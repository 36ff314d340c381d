/*
 * Binds a list of CartItem entries to rows, with one layout for browsing and another for search. A
 * single field picks the layout for every row.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.wellalix.restart.waiter.ui.phone.base.ItemAdapter;
import ru.wellalix.restart.waiter.ui.phone.base.ItemClickListener;
import ru.wellalix.restaurant.R;

public final class MenuAdapter extends ItemAdapter {
    /**
     * 1 selects the browse layout and 2 the search layout; enableSearchMode switches to 2, and
     * nothing here switches back.
     */
    private int viewType = 1;

    public MenuAdapter(ItemClickListener itemClickListener) {
        super(itemClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_item_search, parent, false);
        }

        return new MenuItemViewHolder(this, view);
    }

    /**
     * Every entry in items must be a CartItem, or this cast fails.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MenuItemViewHolder) holder).bind((CartItem) items.get(position));
    }

    @Override
    public final int getItemViewType(int position) {
        return viewType;
    }

    public final void enableSearchMode() {
        viewType = 2;
    }
}
