package ru.wellalix.restaurant.k.order;

/**
 * Интерфейс для проверок результатов запроса
 */
public interface Checker {
    /**
     * Производит проверку
     *
     * @param response текст ответа
     * @return прошла ли проверка
     */
    boolean check(String response);

    /**
     * Возвращает сообщение, сформированное при проверке
     *
     * @return сообщение об ошибке
     */
    String getMessage();

    /**
     * Валиден ли ответ
     *
     * @return валиден ли ответ
     */
    Object isValid();
}
