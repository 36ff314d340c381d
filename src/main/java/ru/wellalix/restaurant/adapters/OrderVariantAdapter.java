/*
 * Offers order actions as a list of localised strings: print precheck (only when includePrecheck
 * is true), back to order, and exit from order. The list is fixed in the constructor. Each row is
 * a freshly inflated simple_list_item_1 with an icon drawn to the left of the text. The icon is
 * found by comparing the row's text with the same string resources the list was built from, so the
 * list and the icon lookup depend on those strings matching.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.R;

public final class OrderVariantAdapter extends BaseAdapter {

    private List<String> items = Collections.emptyList();
    private final int drawablePadding;
    private final LayoutInflater inflater;
    private final Context context;

    public OrderVariantAdapter(final Context context, final boolean includePrecheck) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The 10 dp gap between icon and text, converted to pixels. For example, density 2.0 gives
        // 20 px.
        drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        if(includePrecheck) {
            // With precheck there are three entries in this order; without it there are two,
            // starting with back to order.
            items = Arrays.asList(context.getString(R.string.variant_print_precheck), context.getString(R.string.variant_to_order), context.getString(R.string.variant_exit_from_order));
        } else {
            items = Arrays.asList(context.getString(R.string.variant_to_order), context.getString(R.string.variant_exit_from_order));
        }
    }

    public String getVariant(final int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVariant(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. Passing parent with false gives correct layout
        // params without attaching the row to the parent.
        final View view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);

        final String variant = items.get(position);
        textView.setText(variant);
        final Resources res = this.context.getResources();
        int drawableId;
        // The icon is matched by comparing the row text with each string resource in turn.
        if(variant.equals(context.getString(R.string.variant_print_precheck))) {
            drawableId = R.drawable.purchase_order;
        } else if(variant.equals(context.getString(R.string.variant_to_order))) {
            drawableId = R.drawable.content_undo;
        } else if(variant.equals(context.getString(R.string.variant_exit_from_order))) {
            drawableId = R.drawable.navigation_cancel;
        } else {
            drawableId = 0;
        }

        // The icon is placed at its intrinsic size on the left of the text.
        textView.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(drawableId), null, null, null);
        textView.setCompoundDrawablePadding(drawablePadding);

        return view;
    }

}
