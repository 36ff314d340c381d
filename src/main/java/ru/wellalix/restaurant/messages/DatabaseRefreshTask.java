package ru.wellalix.restaurant.messages;

import android.content.Context;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;

/**
 * Задача очистки сообщений в БД
 */
public final class DatabaseRefreshTask implements Runnable {

    /** Сервис */
    final MessageService service;

    /** Контекст */
    private final Context context;

    /**
     * Создает таск обновления БД
     *
     * @param service Сервис
     * @param context Контекст
     */
    public DatabaseRefreshTask(MessageService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void run() {
        // Deletes every stored message. It runs on its own pool because the service pools are
        // already shut down.
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        dao.clearMessages();
    }
}
