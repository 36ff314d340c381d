/*
 * Shows DisplayedMessage items from ArrayAdapter's own storage. Each row, inflated from
 * list_element_message, shows the message text, its event, a time and a date. New messages get a
 * read button that calls MessageBinder.markAsRead with the message id; other messages have the
 * button hidden. The date string is parsed with a full timestamp pattern and then shown twice, as
 * hours and minutes and as day and short month name, all in the configuration's locale. If the
 * date string cannot be parsed, the current time is shown instead.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.messages.MessageBinder;
import ru.wellalix.restaurant.model.DisplayedMessage;
import ru.wellalix.restaurant.model.MessageStatus;

public final class MessageAdapter extends ArrayAdapter<DisplayedMessage>{

    private final Context context;
    final MessageBinder handler;

    private final SimpleDateFormat fullDateFormat;
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat dateFormat;

    public MessageAdapter(final Context context, final MessageBinder handler) {
        super(context, R.layout.list_element_message);
        this.context = context;
        this.handler = handler;

        // The formats are built once here, using the locale from the resources configuration, so
        // month names follow that locale.
        Configuration config = context.getResources().getConfiguration();
        Locale defaultLocale = config.locale;
        // The message's date string must match this pattern exactly, down to milliseconds, or
        // parsing fails.
        fullDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", defaultLocale);
        timeFormat = new SimpleDateFormat("HH:mm", defaultLocale);
        dateFormat = new SimpleDateFormat("dd MMM", defaultLocale);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        MessageViewHolder holder;
        if(convertView != null &&
           convertView.getTag() != null) {
            view = convertView;
            holder = (MessageViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.list_element_message, null);
            holder = new MessageViewHolder();
            holder.text = (TextView) view.findViewById(R.id.label_message_text);
            holder.event = (TextView) view.findViewById(R.id.label_message_event);
            holder.time = (TextView) view.findViewById(R.id.label_message_time);
            holder.date = (TextView) view.findViewById(R.id.label_message_date);
            holder.readButton = (Button) view.findViewById(R.id.btn_read_message);
        }

        final DisplayedMessage message = getItem(position);

        holder.text.setText(message.getText());
        holder.event.setText(message.getEvent());
        // The click listener is set only for NEW messages, and it captures the id of the message
        // bound at that time.
        if(message.getStatus() == MessageStatus.NEW) {
            holder.readButton.setOnClickListener(v -> handler.markAsRead(message.getId()));
        } else {
            holder.readButton.setVisibility(View.INVISIBLE);
        }
        // The current time is the fallback value, used when the message date does not parse.
        Time time = new Time();
        time.setToNow();
        long millis = time.toMillis(false);
        Date date = new Date(millis);

        try {
            // On success this replaces the fallback; on a ParseException the error is printed and
            // the current time is kept.
            date = fullDateFormat.parse(message.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both labels come from the same Date, shown once as time of day and once as day and
        // month.
        holder.time.setText(timeFormat.format(date));
        holder.date.setText(dateFormat.format(date));

        return view;
    }
}
