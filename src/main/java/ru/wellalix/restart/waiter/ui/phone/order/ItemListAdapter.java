/*
 * Adapts a list of Menu2 entries for display. Each row is built from
 * R.layout.item_dialog_list_item, with the entry's name in its text1 view.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Menu2;

public final class ItemListAdapter extends ArrayAdapter {

    public ItemListAdapter(Context context, List modifiers) {
        // The simple_list_item_1 layout given here is never used by getView, which inflates its
        // own row layout.
        super(context, android.R.layout.simple_list_item_1, modifiers);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_list_item, parent, false);

        // The custom row layout must contain a view with id android.R.id.text1; otherwise textView
        // is null and setText throws.
        TextView textView = view.findViewById(android.R.id.text1);
        // Every element must be a Menu2; any other type throws ClassCastException when its row is
        // drawn.
        textView.setText(((Menu2) getItem(position)).getName());
        return view;
    }
}
