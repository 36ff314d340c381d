/*
 * Holds the views of one app row built by AppListAdapter.getView; it is stored as the row's tag so
 * a reused row skips rebuilding.
 */
package ru.wellalix.restaurant.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class AppViewHolder {

    View root;

    ImageView icon;

    TextView nameView;

    TextView descriptionView;

    RatingBar ratingBar;

    public AppViewHolder(final View root) {
        this.root = root;
    }
}
