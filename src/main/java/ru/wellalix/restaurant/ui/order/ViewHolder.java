/*
 * Caches the five views of one menu row, so MenuItemAdapter looks them up once per inflated row.
 */
package ru.wellalix.restaurant.ui.order;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView stoppedIcon;
    TextView nameLabel;
    ImageView imageView;
    TextView priceLabel;
    TextView commentLabel;
}
