package ru.wellalix.restaurant.messages;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.MessageRequest;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Задание на загрузку сообщений для пользователя с сервиса
 */
public final class MessagesFetchTask implements Runnable {

    /** Токен авторизации */
    private final String token;

    /** Контекст */
    private final Context context;

    /** Идентификатор пользователя, для которого запрашиваются сообщения */
    private final String userId;

    /** Число дней, за которые запрашиваются сообщения */
    private final int limit;

    /** Обработчик новых сообщений */
    private final ItemCallback successCallback;

    /** Обработчик ошибок */
    private final ItemCallback errorCallback;

    /** Статус, с которым завершился таск */
    private AsyncTask.Status status = AsyncTask.Status.PENDING;

    /**
     * Создает таск загрузки сообщений для планировщика. Обратите внимание, что
     * обработчик будет вызван НЕ в UI-потоке.
     *
     * @param context {@link #context}
     * @param userId {@link #userId}
     * @param token {@link #token}
     * @param limit {@link #limit}
     * @param successCallback {@link #successCallback}
     * @param errorCallback {@link #errorCallback}
     */
    public MessagesFetchTask(
                       Context context,
                       String userId,
                       String token,
                       int limit,
                       ItemCallback successCallback,
                       ItemCallback errorCallback) {
        this.context = context;
        this.userId = userId;
        this.token = token;
        this.limit = limit;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        // Moves PENDING to RUNNING to FINISHED on each scheduled repetition of the same instance.
        status = AsyncTask.Status.RUNNING;

        // limit carries the number of days from preferences, not a message count.
        MessageRequest request = new MessageRequest(
                App.getInstance().getServerConnection(), userId, limit);
        // Only RequestException is caught. Any other exception escaping run() leaves status
        // RUNNING and stops the scheduler from repeating this task.
        try {
            List result = (List) request.execute();
            Log.i("Message", "get messages: " + (result == null ? "null" : result.size()));
            if (result != null) {
                RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());

                // The success callback gets what syncMessages returns, not the raw server list.
                List addedMessages = dao.syncMessages(result);

                successCallback.accept(addedMessages);
            } else {
                // A null server result counts as a service error and is reported with a generic
                // localized text.
                errorCallback.accept(context.getString(R.string.error_service_err));
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Callbacks run on the scheduler thread, and the next fetch is still scheduled after
            // an error.
            errorCallback.accept(e.getLocalizedMessage());
        }

        status = AsyncTask.Status.FINISHED;
    }
}
