/*
 * Holds the name and price labels of one ModAdapter row.
 */
package ru.wellalix.restaurant.adapters;

import android.widget.TextView;

final class ModViewHolder {

    TextView name;
    TextView price;
}
