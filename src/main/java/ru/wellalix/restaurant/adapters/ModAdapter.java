/*
 * Lists NamedOrderItem entries by product name and price, hiding the deleted ones. setItems stores
 * the full list. The overridden notifyDataSetChanged then rebuilds filteredItems with
 * CommonUtils.withoutDeleted before passing the notification on. getCount, getItem and getView all
 * index the filtered list, so position 0 is the first entry that is not deleted.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.CommonUtils;

public final class ModAdapter extends BaseAdapter {

    List<NamedOrderItem> items = Collections.emptyList();
    /**
     * Stays empty until the first notifyDataSetChanged, which is called by setItems.
     */
    List<NamedOrderItem> filteredItems = Collections.emptyList();
    LayoutInflater inflater;
    Context context;

    public ModAdapter(final Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public NamedOrderItem getMenuItem(final int position) {
        return filteredItems.get(position);
    }

    public void setItems(final List<NamedOrderItem> items) {
        // A null list throws at once and leaves the current items as they were.
        if(items == null) {
            throw new NullPointerException("list is null");
        }
        this.items = items;
        // Calling notifyDataSetChanged here recomputes the filtered list as well as refreshing the
        // view.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ModViewHolder holder;

        if(convertView != null &&
           convertView.getTag() != null) {
            view = convertView;
            holder = (ModViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.list_element_mod, null);

            holder = new ModViewHolder();
            holder.name = (TextView) view.findViewById(R.id.label_name);
            holder.price = (TextView) view.findViewById(R.id.label_price);

            // The holder is kept as the tag, so a reused row skips findViewById.
            view.setTag(holder);
        }

        NamedOrderItem mod = getMenuItem(position);

        holder.name.setText(mod.getProductName());
        // The price is shown with two decimals in the default locale. For example, 12.5 shows as
        // "12.50", or "12,50" in locales that use a decimal comma.
        holder.price.setText(String.format("%.2f", mod.getPrice()));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The filter runs before the parent is notified, so the list reads the new size. A caller
        // that changes items in place must call this method for the change to show.
        filteredItems = CommonUtils.withoutDeleted(items);
        super.notifyDataSetChanged();
    }
}
