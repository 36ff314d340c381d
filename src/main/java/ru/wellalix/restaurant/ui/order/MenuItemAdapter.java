/*
 * Fills a list of menu rows from MenuNode items and reuses inflated rows through a ViewHolder
 * stored as the view tag. setItems replaces the whole contents. getView then binds the name, the
 * price, an icon chosen by whether image and name2 are empty, optional highlighted text, and a
 * grey name with a stop icon for stopped items. Tapping the icon opens the dish info dialog
 * through DishInfoClickListener, which reads the context from this adapter.
 */
package ru.wellalix.restaurant.ui.order;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.MenuNode;

public final class MenuItemAdapter extends ArrayAdapter<MenuNode> {
    /**
     * Package-visible so that DishInfoClickListener can start its activity from this context.
     */
    final Context context;
    private final LayoutInflater inflater;
    public MenuItemAdapter(Context context) {
        super(context, R.layout.list_element_menu_item);
        inflater = LayoutInflater.from(context);

        this.context = context;
    }

    public final void setItems(List<MenuNode> items) {
        super.clear();
        // A null list is treated as empty, so setItems(null) leaves the adapter with no rows.
        super.addAll(items != null ? items : Collections.emptyList());
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, final ViewGroup parent) {
        final Resources res = parent.getResources();

        ViewHolder holder;
        // A recycled view without a tag is inflated afresh rather than cast, so the holder below
        // is never null.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.list_element_menu_item, null);

            holder = new ViewHolder();
            holder.stoppedIcon = convertView.findViewById(R.id.img_stopped);
            holder.nameLabel = convertView.findViewById(R.id.label_menu_item_name);
            holder.imageView = convertView.findViewById(R.id.img_image);
            holder.priceLabel = convertView.findViewById(R.id.label_price);
            holder.commentLabel = convertView.findViewById(R.id.label_search_comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MenuNode item = getItem(position);

        holder.nameLabel.setText(item.getName());
        // Uses the default locale, so the decimal mark follows the device: 12.5 shows as 12.50 or
        // 12,50.
        holder.priceLabel.setText(String.format("%.2f", item.getPrice()));


        final String image = item.getImage();
        final String comment = item.getName2();


        // Visibility is reset first because a recycled row may have been hidden for an earlier
        // item. Both strings must be non-null. For example, an empty image with a non-empty name2
        // picks the sign icon.
        holder.imageView.setVisibility(View.VISIBLE);
        if (!image.isEmpty() && !comment.isEmpty()) {
            holder.imageView.setImageResource(R.drawable.cup_sign);
        } else if (!image.isEmpty() && comment.isEmpty()) {
            holder.imageView.setImageResource(R.drawable.cup);
        } else if (image.isEmpty() && !comment.isEmpty()) {
            holder.imageView.setImageResource(R.drawable.sign);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // Both branches set the text and the visibility, so a recycled row never keeps the
        // previous item's text.
        if (item.getText() != null) {
            holder.commentLabel.setVisibility(View.VISIBLE);
            holder.commentLabel.setText(item.getText());
        }else {
            holder.commentLabel.setVisibility(View.INVISIBLE);
            holder.commentLabel.setText("");
        }

        // The image and name2 strings are captured per row, so a click shows the item bound at
        // that time.
        if (!image.isEmpty() || !comment.isEmpty()) {
            holder.imageView.setOnClickListener(new DishInfoClickListener(this, image, comment));
        }

        // Both branches set the colour and the stop icon, so recycling cannot carry the grey state
        // over to another item.
        if (item.isStopped()) {
            holder.stoppedIcon.setVisibility(View.VISIBLE);
            holder.nameLabel.setTextColor(res.getColor(R.color.grey_selection));
        } else {
            holder.stoppedIcon.setVisibility(View.INVISIBLE);
            holder.nameLabel.setTextColor(Color.BLACK);
        }

        return convertView;
    }
}
