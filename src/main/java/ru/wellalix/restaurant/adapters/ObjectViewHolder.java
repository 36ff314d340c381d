/*
 * Caches the four labels of an area object row so binding skips view lookups.
 */
package ru.wellalix.restaurant.adapters;

import android.widget.TextView;

final class ObjectViewHolder {
  TextView objectNameLabel;
  TextView freeSeatsLabel;
  TextView allSeatsLabel;
  TextView titleDash;
}
