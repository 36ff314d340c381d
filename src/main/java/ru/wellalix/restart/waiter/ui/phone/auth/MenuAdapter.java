/*
 * Shows a list of Menu2 entries as rows of the item_menu layout, each displaying the entry's name.
 * The click listener given at construction is attached to every row view when it is created, so
 * that listener must work out the row itself, for example from the clicked view. setItems swaps
 * the list and redraws every row.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Menu2;

public final class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private List items = Collections.emptyList();
    private View.OnClickListener clickListener;

    public MenuAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // item count
    @Override
    public final int getItemCount() {
        return items.size();
    }

    // creates a view holder for a menu row
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        v.setOnClickListener(clickListener);
        return new MenuViewHolder(v);
    }

    // binds the menu name to the row
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder h = (MenuViewHolder) holder;

        // The cast assumes every element of the list is a Menu2.
        Menu2 menu = (Menu2) items.get(position);
        h.title.setText(menu.getName());
    }

    /**
     * A null argument is ignored and the previous list stays; a non-null list is stored by
     * reference, so later changes to it appear on the next redraw.
     */
    public final void setItems(List items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

}
