/*
 * Holds the views of one message row, filled by MessageAdapter.getView.
 */
package ru.wellalix.restaurant.adapters;

import android.widget.Button;
import android.widget.TextView;

final class MessageViewHolder {
    TextView text;
    TextView event;
    TextView time;
    TextView date;
    Button readButton;
}
