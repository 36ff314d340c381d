/*
 * Caches the name label and arrow icon of an area group row for reuse.
 */
package ru.wellalix.restaurant.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class AreaViewHolder {
  TextView areaNameLabel;
  ImageView arrowIcon;
}
