/*
 * Adapts a list of Menu2 entries for a list view, one row per entry showing its name, with the row
 * position used as both index and id. setMenuList replaces the whole backing list and redraws the
 * view; until it is first called the list is empty, so no rows appear.
 */
package ru.wellalix.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.model.Menu2;

public final class MenuAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Menu2> menuList = Collections.emptyList();

    public MenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public Menu2 getMenuItem(int position) {
        return menuList.get(position);
    }

    /**
     * Rejects null so that getCount and getView never touch a null list; the given list itself
     * becomes the backing list, with no copy made.
     */
    public void setMenuList(List<Menu2> menuList) {
        if (null == menuList) {
            throw new NullPointerException("menuList is null");
        }
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id points to a different entry after the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MenuViewHolder holder;
        // A recycled view is reused only when it carries a MenuViewHolder tag; otherwise a new row
        // is inflated and its title view is looked up.
        if (null == view || null == view.getTag()) {
            view = inflater.inflate(R.layout.list_element_menu, null);
            holder = new MenuViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.title_menu_name);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }
        Menu2 item = getMenuItem(position);
        holder.nameView.setText(item.getName());
        return view;
    }
}
