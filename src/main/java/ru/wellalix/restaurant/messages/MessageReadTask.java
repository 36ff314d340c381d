package ru.wellalix.restaurant.messages;

import android.content.Context;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.parsers.MsgItemStatusRequest;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Задача передачи на сервер информации о том, что сообщение прочитано
 */
public final class MessageReadTask implements Runnable {

    /** Контекст */
    private final Context context;

    /** id сообщений для пометки */
    private final String messageId;

    /** Токен авторизации */
    private final String token;

    /** Идентификатор текущего официанта*/
    private final String userId;

    /** Колбэк, вызывающийся в случае успешного завершения */
    private final ItemCallback successCallback;

    /** Обработчик ошибок при выполнении задачи */
    private final ItemCallback errorCallback;

    /**
     * @param context {@link #context}
     * @param messageId {@link #messageId}
     * @param token {@link #token}
     * @param userId {@link #userId}
     * @param successCallback {@link #successCallback}
     * @param errorCallback {@link #errorCallback}
     */
    public MessageReadTask(Context context,
                           String messageId,
                           String token,
                           String userId,
                           ItemCallback successCallback,
                           ItemCallback errorCallback) {
        this.context = context;
        this.messageId = messageId;
        this.token = token;
        this.userId = userId;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        MsgItemStatusRequest request = MsgItemStatusRequest.create(
                App.getInstance().getServerConnection(), this.userId, messageId
        );
        try {
            Boolean result = (Boolean) request.execute();
            // The local row is marked read only after the server confirms, so a refusal or error
            // leaves the database unchanged.
            if (result) {
                RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
                dao.markMessageRead(messageId);
                successCallback.accept(messageId);
            } else {
                // On refusal the error callback receives the server's error text, not a localized message.
                errorCallback.accept(request.getError());
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Every RequestException is reported with one generic server-error string; the detail
            // only goes to the stack trace.
            errorCallback.accept(context.getString(R.string.error_server_err));
        }
    }
}
