/*
 * Puts area objects (tables) into a RecyclerView. Each row inflates item_area_object and is
 * wrapped in an AreaViewHolder that keeps a reference to this adapter, so taps can go through its
 * notifyItemClick.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create.area;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.wellalix.restart.waiter.ui.phone.base.ItemAdapter;
import ru.wellalix.restart.waiter.ui.phone.base.ItemClickListener;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AreaObject2;

public final class AreaAdapter extends ItemAdapter {

    public AreaAdapter(ItemClickListener listener) {
        super(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_area_object, parent, false);
        return new AreaViewHolder(this, root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items comes from ItemAdapter; every element must be an AreaObject2 or this cast throws.
        AreaObject2 areaObject = (AreaObject2) items.get(position);
        ((AreaViewHolder) holder).bind(areaObject);
    }
}
