/*
 * Performs one check of the server's last-change date and reports the result to the listener. A
 * successful settings request passes a one-element String array to acceptAll. A reported failure
 * or a RequestException passes a localized error text to accept.
 */
package ru.wellalix.restaurant.background;

import android.content.Context;

import java.util.Map;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.parsers.SettingsParser;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.k.settings.SettingKey;
import ru.wellalix.restaurant.util.ObjectConsumer;

public final class ScheduledUpdateTask implements Runnable {

    private final Context context;
    private final Selector repository;
    private final ObjectConsumer listener;

    public ScheduledUpdateTask(Context context, Selector repository, ObjectConsumer listener) {
        super();
        this.context = context;
        this.repository = repository;
        this.listener = listener;
    }

    @Override
    public final void run() {
        SettingsParser settingsParser = SettingsParser.create(this.repository, SettingKey.LAST_NEW_DATE);

        try {
            if ((Boolean)settingsParser.execute()) {
                Map settings = settingsParser.getSettings();
                String value = (String)settings.get(SettingKey.LAST_NEW_DATE.getValue());
                // RefreshListener reads element 0 of this array as the server date.
                this.listener.acceptAll(new String[]{value});
            } else {
                this.listener.accept(this.context.getString(R.string.error_server_err));
            }
        } catch (RequestException exception) {
            exception.printStackTrace();
            this.listener.accept(this.context.getString(R.string.err_no_wi_fi));
        }

    }
}
