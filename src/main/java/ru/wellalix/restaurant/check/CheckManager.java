package ru.wellalix.restaurant.check;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * менеджер запуска и последующей обработки ответов
 * может возвращать потребителю последние ответы с сервера
 * если на момент получения ответов, потребитель отсутсвовал
 */
public final class CheckManager implements CheckController {

    /**
     * Every callback is made from the thread that calls the report methods; from a CheckTask that
     * is the executor thread, not the main thread.
     */
    private final Context context; // контекст
    /**
     * With a single thread, submitted tasks run one at a time in submission order, so a start call
     * during a running check is queued, not dropped.
     */
    private final ExecutorService executor; // однопоточный класс выполнения задач

    private CheckListener listener; // потребитель ответов сервера

    private AtomicBoolean pendingSuccess = new AtomicBoolean(false); // получен положительный ответ от сервера
    private AtomicBoolean pendingFailure = new AtomicBoolean(false); // получен отрицательный ответ от сервера
    private AtomicBoolean running = new AtomicBoolean(false); // задача запущена
    private AtomicBoolean pendingStart = new AtomicBoolean(false); // не используется

    private String failureMessage = ""; // сохранение описания ошибки

    public CheckManager(Context context) {
        this.context = context;

        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * проверка доступности без проверки официанта
     *
     * @param waiterId гуид официанта
     */
    @Override
    public void startPrecheck(String waiterId) {

        Log.i("CHECK", "edit start precheck");
        // onStarted fires only on the false-to-true change, so several starts before a result
        // notify the listener once.
        if (running.compareAndSet(false, true) && listener != null) {
            listener.onStarted();
        }
        // Stored results of earlier runs are cleared before a new check is submitted.
        pendingFailure.compareAndSet(true, false);
        pendingSuccess.compareAndSet(true, false);
        executor.execute(CheckTask.createSkipCheck(context, waiterId, this));
    }

    /**
     * старт проверки доступности основной
     *
     * @param waiterId     гуид официанта
     * @param isSkipStatus флаг, передаваемый задаче проверки
     */
    @Override
    public void startCheck(String waiterId, boolean isSkipStatus) {

        Log.i("CHECK", "edit start common");
        if (running.compareAndSet(false, true) && listener != null) {
            listener.onStarted();
        }
        pendingFailure.set(false);
        pendingSuccess.set(false);
        executor.execute(CheckTask.create(context, waiterId, this, isSkipStatus));
    }

    /**
     * установка потребителя ответов
     *
     * @param listener потребитель
     */
    @Override
    public void setListener(CheckListener listener) {
        // Replays at most one outcome to a newly set listener: stored success wins over stored
        // failure, and each is cleared after delivery so it is replayed once. With nothing stored
        // but a check in flight, only onStarted is repeated. Passing null detaches, and later
        // results are stored.
        this.listener = listener;

        Log.i("CHECK", "edit set listener");
        if (listener != null) {
            if (pendingSuccess.get()) {
                pendingSuccess.compareAndSet(true, false);
                listener.onCompleted();
            } else if (pendingFailure.get()) {
                listener.onError(failureMessage);
                failureMessage = "";
                pendingFailure.compareAndSet(true, false);
            } else if (running.get()) {
                listener.onStarted();
            }
        }
    }

    /**
     * завершение работы
     */
    @Override
    public void shutdown() {
        // Queued tasks still run, but later start calls are rejected with
        // RejectedExecutionException.
        executor.shutdown();
    }

    /**
     * репорт о завершении проверки
     */
    @Override
    public void reportSuccess() {
        Log.i("CHECK", "edit checkCompleted");
        // running is cleared before notifying, so a listener that starts a new check from
        // onCompleted receives onStarted again.
        running.compareAndSet(true, false);

        CheckListener current = listener;
        if (current != null) {
            current.onCompleted();
        } else {
            // Kept for setListener to replay when no listener is attached.
            pendingFailure.set(false);
            pendingSuccess.compareAndSet(false, true);
            running.compareAndSet(true, false);
        }
    }

    /**
     * репорт об ошибке проверки
     *
     * @param message описание ошибки
     */
    @Override
    public void reportFailure(String message) {
        Log.i("CHECK", "edit checkFailed " + message);
        running.compareAndSet(true, false);

        CheckListener current = listener;
        if (current != null) {
            current.onError(message);
        } else {
            pendingFailure.compareAndSet(false, true);
            running.compareAndSet(true, false);
            // A stored failure replaces any stored success, so only the latest outcome is
            // replayed.
            pendingSuccess.getAndSet(false);
            failureMessage = message;
        }
    }

    /**
     * проверка доступности основной для нового заказа
     *
     * @param waiterId     гуид официанта
     * @param isSkipStatus флаг, передаваемый задаче проверки
     */
    @Override
    public void startNewCheck(String waiterId, boolean isSkipStatus) {
        Log.i("CHECK", "edit start new");
        if (running.compareAndSet(false, true) && listener != null) {
            listener.onStarted();
        }
        pendingFailure.set(false);
        pendingSuccess.set(false);
        executor.execute(CheckTask.createNew(context, waiterId, this, isSkipStatus));
    }
}
