package ru.wellalix.restaurant.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.network.RequestException;

/**
 * Ининцилизация и старт проверки/старта создания заказа
 */
public final class CheckTask implements Runnable {

    private final Context context; // контекст
    private final String code; // id официанта
    private final CheckController listener; // менеджер проверок (для передачи ответа)
    private final String userId;
    private final String password;

    private final boolean common; // признак, переданный при создании задачи

    private boolean newRequest = false; // задача нового заказа

    private boolean skipCheck = false; // пропуск проверки официанта

    /**
     * Credentials are read once, at construction, from the private "prefs" file; missing keys give
     * empty strings.
     */
    private CheckTask(Context context, String code, CheckController listener, boolean isSkipCheck) {
        this.context = context;
        this.code = code;

        this.listener = listener;

        common = isSkipCheck;

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        userId = prefs.getString("user add id", "");
        password = prefs.getString("user password", "");
    }

    /**
     * только проверка подключения, без проверки официанта
     *
     * @param context       контекст
     * @param waiterId      id официанта
     * @param checkListener менеджер проверок
     * @return задача проверки доступности
     */
    public static CheckTask createSkipCheck(Context context, String waiterId,
                                            CheckController checkListener) {
        // The flag passed here is false; skipCheck alone makes run() skip the waiter check.
        CheckTask task = new CheckTask(context, waiterId, checkListener, false);
        task.skipCheck = true;
        return task;
    }

    /**
     * создание задачи проверки доступности
     *
     * @param context           контекст
     * @param waiterId          id официанта
     * @param checkListener     менеджер проверок
     * @param checkOrderStatus  флаг, сохраняемый в задаче
     * @return задача проверки
     */
    public static CheckTask create(Context context, String waiterId,
                                   CheckController checkListener, boolean checkOrderStatus) {
        return new CheckTask(context, waiterId, checkListener, checkOrderStatus);
    }

    /**
     * создание задачи нового заказа
     *
     * @param context           контекст
     * @param waiterId          id официанта
     * @param checkListener     менеджер проверок, запускающий проверку
     * @param checkOrderStatus  флаг, сохраняемый в задаче
     * @return задача проверки готовности
     */
    public static CheckTask createNew(Context context, String waiterId,
                                      CheckController checkListener, boolean checkOrderStatus) {
        CheckTask task = new CheckTask(context, waiterId, checkListener, checkOrderStatus);
        task.newRequest = true;
        return task;
    }

    /**
     * Each path reports one outcome: failure with a fixed text without Wi-Fi, failure with the
     * server text, failure with the exception message on RequestException, or success.
     */
    @Override
    public void run() {
        long tStart = System.currentTimeMillis();
        if (!ConnectionChecker.isWifiConnected(context)) {
            listener.reportFailure(context.getString(R.string.err_no_wi_fi));
        } else {
            try {
                if (!skipCheck) {
                    String result = ConnectionChecker.checkWaiter(code, password);
                    // Empty or null means the waiter passed; any other text is passed on as the
                    // failure message.
                    if (!TextUtils.isEmpty(result)) {
                        listener.reportFailure(result);
                        return;
                    }
                }
                listener.reportSuccess();
            } catch (RequestException e) {
                e.printStackTrace();
                listener.reportFailure(e.getMessage());
            }
            // Timing is logged only with Wi-Fi present and only when the waiter check did not
            // return early.
            long tStop = System.currentTimeMillis();
            Log.i("PERFORMANCE_TEST", "order opend in: " + (tStop - tStart));
        }
    }
}
