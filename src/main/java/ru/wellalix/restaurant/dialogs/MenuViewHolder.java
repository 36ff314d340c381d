/*
 * Holds the name view of one menu row for MenuAdapter.getView.
 */
package ru.wellalix.restaurant.dialogs;

import android.widget.TextView;

final class MenuViewHolder {
    TextView nameView;
}
