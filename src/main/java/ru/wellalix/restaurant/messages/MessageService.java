package ru.wellalix.restaurant.messages;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Сервис для работы с сообщениями
 */
public class MessageService extends Service {

    /** Интерфейс на получение сообщений */
    MessageListener listener = null;

    /** Менеджер уведомлений */
    private NotificationManager notificationManager;

    /** Планировщик изпарсера сообщений */
    private ScheduledExecutorService scheduler;

    /** Текущая задача получения сообщений */
    private ScheduledFuture<?> fetchFuture;

    /** Пул потоков для разных задач */
    ExecutorService executor;

    /** Биндер */
    private final MessageBinder binder = new MessageBinder(this);

    //**************************************************************************
    // Данные, шаренные биндером
    //**************************************************************************
    /** Текущие id пользователя */
    String userId = "";

    //**************************************************************************
    // Колбэки задач
    //**************************************************************************

    /** Колбэк обаботчика, который вызывается в момент появления новых сообщений */
    private final ItemCallback newMessagesHandler = new NewMessagesHandler(this);

    /** Колбэк обработчика положительного ответа от сервиса при установке
     * признака "Прочитано" */
    final ItemCallback readSuccessCallback = ReadSuccessCallback.create(this);

    /** Колбэк обработчикак ошибок, возникающих при получении сообщений */
    private final ItemCallback fetchErrorCallback = FetchErrorCallback.create(this);

    /** Колбэк обработчикак ошибок, возникающих при передаче информации
     * о прочтении сообщений */
    final ItemCallback readErrorCallback = ReadErrorCallback.create(this);

    /** Колбэк обработчикак добавления сообщений в БД */
    final ItemCallback messagesLoadedCallback = MessagesLoadedCallback.create(this);

    //**************************************************************************

    /**
     * Завершает работу всех тасков
     */
    private void shutdownAll() {
        // shutdown() lets already queued tasks finish, but the scheduler drops its repeating fetch
        // by default; a fetch run already in progress still completes.
        executor.shutdown();
        scheduler.shutdown();

        // New-message notifications are always posted with id 0; this removes that one, then any
        // other notification of this app.
        notificationManager.cancel(0);
        notificationManager.cancelAll();
        // executor was just shut down and would reject new work, so clearing the stored messages
        // goes to a fresh pool.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new DatabaseRefreshTask(this,
                getApplicationContext()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // One scheduler thread keeps fetch runs from overlapping; one executor thread runs loads
        // and read marks in submission order.
        scheduler = new ScheduledThreadPoolExecutor(1);
        executor = Executors.newSingleThreadExecutor();
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        shutdownAll();

        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start carrying READ_MESSAGE comes from the wearable "Прочитано" action. It only
        // dismisses the notification and neither clears data nor schedules a fetch.
        if (intent.getExtras().containsKey("READ_MESSAGE")) {
            notificationManager.cancel(0);
        } else {
            // Сервис запущен
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper
                    .getInstance());
            // Stored messages are wiped before polling starts, so the database only holds what is
            // fetched after this start.
            dao.clearMessages();

            userId = intent.getStringExtra("user id");
            // The first run is immediate, and each next run starts getUpdatePeriod() seconds after
            // the previous one ends. Every start without READ_MESSAGE replaces the previous fetch
            // task on the same scheduler.
            if (fetchFuture != null) {
                fetchFuture.cancel(false);
            }
            fetchFuture = scheduler.scheduleWithFixedDelay(
                    new MessagesFetchTask(
                            getApplicationContext(),
                            userId,
                            AppPreferences.getInstance().getServiceAddress(),
                            AppPreferences.getInstance().getDaysForMessage(),
                            newMessagesHandler,
                            fetchErrorCallback),
                    0,
                    AppPreferences.getInstance().getUpdatePeriod(),
                    TimeUnit.SECONDS);
        }
        // If the process is killed, the system restarts the service with the last intent, so
        // userId is restored.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app task ends polling, clears notifications and stored messages, then stops
        // the service.
        shutdownAll();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
