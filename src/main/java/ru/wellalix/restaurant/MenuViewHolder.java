/*
 * Holds the title TextView of one menu row for MenuAdapter.getView.
 */
package ru.wellalix.restaurant;

import android.widget.TextView;

final class MenuViewHolder {

    TextView nameView;

    MenuViewHolder() {
    }
}
