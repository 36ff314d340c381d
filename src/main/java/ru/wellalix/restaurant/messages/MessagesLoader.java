/*
 * Reads the stored messages of one user from the database on the calling thread, sorts them newest
 * first and gives the sorted list to the callback. The binder and the new-messages handler submit
 * it to the service's single-thread executor with the service's loaded-messages callback.
 */
package ru.wellalix.restaurant.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Задание на загрузку сообщений из БД
 */
public final class MessagesLoader implements Runnable {

    //**************************************************************************
    // Формат даты сообщений
    //**************************************************************************
    @SuppressLint("SimpleDateFormat")
    static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy.MM.dd HH:mm:ss.SSS"
    );

    //**************************************************************************

    /** Компаратор сообщений по дате */
    private static final MessageDateComparator dateComparator =
            new MessageDateComparator();

    /** Контекст */
    private final Context context;

    /** Идентификатор пользователя */
    private final String userId;

    /** Колбек, вызывающийся при завершении */
    private final ItemCallback callback;

    /**
     * @param context Контекст
     * @param callback Колбек, вызывающийся при завершении
     * @param userId Идентификатор пользователя
     */
    public MessagesLoader(Context context, ItemCallback callback, String userId) {
        this.context = context;
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    public final void run() {
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        List result = dao.getMessagesForUser(userId);
        // The DAO result must not be null, since both size() and the sort would throw on it.
        Log.i("Message", "db messsage size: " + result.size());
        // Sorts in place, so the list must be modifiable; a message one day newer comes before the
        // older one, and messages whose date does not parse go last.
        Collections.sort(result, dateComparator);
        callback.accept(result);
    }
}
