/*
 * Backs the menu ListView with a list of Menu2 entries and shows each entry's name in a row
 * inflated from list_element_menu. The list starts empty, setItems replaces it wholesale and tells
 * the ListView to redraw, and each row's position doubles as its item id.
 */
package ru.wellalix.restaurant.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Menu2;

public final class MenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    private List items = Collections.emptyList();

    public MenuAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public Menu2 getMenuItem(int position) {
        // Elements are cast to Menu2 on access, so a list holding anything else fails here, or in
        // getView, with ClassCastException.
        return (Menu2) items.get(position);
    }

    public void setItems(List menuList) {
        // A null list is rejected up front, so getCount can always call size.
        if (menuList == null) throw new NullPointerException("menuList is null");
        this.items = menuList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
        MenuViewHolder holder;

        if (null == convertView || null == convertView.getTag()) {
            convertView = inflater.inflate(R.layout.list_element_menu, null);

            holder = new MenuViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.title_menu_name);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        Menu2 item = getMenuItem(position);
        holder.nameView.setText(item.getName());

        return convertView;
    }
}
