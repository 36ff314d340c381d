/*
 * Looks up the row's R.id.text view once, so binding a row only sets its text.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.wellalix.restaurant.R;

public final class MenuViewHolder extends RecyclerView.ViewHolder {
    TextView title;

    public MenuViewHolder(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.text);
    }
}
