package ru.wellalix.restaurant.check;

/**
 * сюда приходят ответы об успешности проверки
 */
public interface CheckListener {

    /**
     * Ошибка проверки
     *
     * @param message описание ошибки
     */
    void onError(String message);

    /**
     * Проверка заказа успешно выполнена
     */
    void onCompleted();

    /**
     * Проверка начата
     */
    void onStarted();
}
