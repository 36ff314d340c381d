package ru.wellalix.restaurant.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import ru.wellalix.restart.utils.NetworkUtils;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.UserLoginRequest;

/**
 * Проверки связи и официанта перед работой с заказом
 */
public final class ConnectionChecker {

    private ConnectionChecker() {
    }

    /**
     * Есть ли активное подключение к сети
     *
     * @param context контекст
     * @return true, если подключение есть
     */
    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * Подключено ли устройство к Wi-Fi
     *
     * @param context контекст
     * @return true, если Wi-Fi подключён
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * Проверка официанта: сервер ищет активного пользователя с паролем текущего пользователя,
     * тем же запросом, что и вход в программу
     *
     * @param code     id из задачи проверки (в запрос не входит)
     * @param password пароль текущего пользователя
     * @return пустая строка, если пользователь найден, иначе текст ошибки
     * @throws RequestException при ошибке связи или ответа сервера
     */
    public static String checkWaiter(String code, String password) throws RequestException {
        Bundle userInfo = (Bundle) new UserLoginRequest(App.getInstance().getServerConnection(),
                password).execute();
        return userInfo.getBoolean("userExists") ? "" : App.getInstance().getString(R.string.msg_ivalid_pass);
    }
}
