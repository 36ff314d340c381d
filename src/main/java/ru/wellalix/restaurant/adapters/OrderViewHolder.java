/*
 * Caches the views of one order row, including the date container that is shown or hidden per
 * order.
 */
package ru.wellalix.restaurant.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OrderViewHolder {
  TextView orderNumberLabel;
  TextView objectLabel;
  TextView areaLabel;
  TextView priceLabel;
  ImageView statusIcon;
  RelativeLayout dateContainer;
  TextView dateLabel;
  TextView modTimeLabel;
}
