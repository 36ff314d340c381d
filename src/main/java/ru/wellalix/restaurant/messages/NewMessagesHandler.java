/*
 * Reacts to the messages a fetch run has just added to the database. For a non-empty list it posts
 * notification id 0, which opens the orders screen and carries a wearable "read" action. If a
 * listener is set, it then queues a MessagesLoader on the service's executor so the listener gets
 * the full sorted list from the database. It runs on the scheduler thread of the fetch task.
 */
package ru.wellalix.restaurant.messages;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import java.util.List;

import ru.wellalix.restart.utils.DeviceUtils;
import ru.wellalix.restart.waiter.ui.phone.orders.OrdersActivity;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.RequestMessage;
import ru.wellalix.restaurant.ui.main.NewOrdersListActivity;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Колбэк, который вызывается в момент появления новых сообщений
 */
final class NewMessagesHandler implements ItemCallback<List<RequestMessage>> {

    /** Сервис */
    final MessageService service;

    NewMessagesHandler(MessageService service) {
        this.service = service;
    }

    @Override
    public final void accept(List<RequestMessage> messages) {
        // An empty list, meaning nothing new was stored, shows nothing and reloads nothing.
        if (!messages.isEmpty()) {
            // показ уведомления о новых сообщениях
            NotificationManager notificationManager = (NotificationManager)
                    service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(service);
            builder.setContentTitle(service.getString(R.string.app_phone_name));
            // One message shows its own text; for three messages the count string gets 3 in place
            // of its format argument.
            builder.setContentText(
                    messages.size() == 1 ?
                            messages.get(0).getText() :
                            String.format(service.getString(
                                    R.string.notification_new_messages_count
                            ), messages.size())
            );
            builder.setTicker(service.getString(R.string.notification_new_message));
            builder.setSmallIcon(R.drawable.ic_waiter_notification);

            // With no sound chosen, none is set, and the defaults below enable only lights and
            // vibration, so the notification is silent.
            if (AppPreferences.getInstance().getNewMessageSound() != null) {
                builder.setSound(AppPreferences.getInstance().getNewMessageSound(), AudioManager.STREAM_NOTIFICATION);
            }

            builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            builder.setAutoCancel(true);

            // определяем куда будет переход
            Class<?> cls = DeviceUtils.isTablet(service)
                    ? NewOrdersListActivity.class
                    : OrdersActivity.class;

            Intent notificationIntent = new Intent(service, cls);
            notificationIntent.putExtra("ARG_MESSAGES", true);
            // An already open instance of the target screen is reused and brought to the top
            // rather than started again.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 100 with FLAG_UPDATE_CURRENT keeps a single pending intent whose extras
            // each new notification overwrites.
            PendingIntent intent = PendingIntent.getActivity(service, 100,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent);

            // действия на часах
            Intent readIntent = new Intent(service, MessageService.class);
            // MessageService sees this key in onStartCommand and only cancels notification 0,
            // leaving the fetch schedule as it is.
            readIntent.putExtra("READ_MESSAGE", true);
            NotificationCompat.Action actionHelp = new NotificationCompat.Action(
                    R.drawable.ic_done_white_48dp,
                    "Прочитано",
                    PendingIntent.getService(
                            service, 23, readIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
            builder.extend(new NotificationCompat.WearableExtender().addAction(actionHelp));

            // The fixed id 0 makes each batch replace the previous notification, and it is the id
            // the service cancels on read and on shutdown.
            notificationManager.notify(0, builder.build());

            // если есть колбэк, перезагрузка сообщений из базы
            if (service.listener != null) {
                // Without a listener no reload is queued, because nothing would receive its
                // result.
                service.executor.execute(
                        new MessagesLoader(
                                service.getApplicationContext(),
                                service.messagesLoadedCallback,
                                service.userId
                        )
                );
            }
        }
    }
}
