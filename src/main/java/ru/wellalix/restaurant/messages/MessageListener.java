package ru.wellalix.restaurant.messages;

import java.util.List;

/**
 * Получатель поступающих сообщений
 */
public interface MessageListener {

    /**
     * Вызывается при получении новых сообщений
     * @param messages Новые сообщения
     */
    void onMessagesReceived(List messages);

    /**
     * Вызывается в том случае, если сообщение было помечено прочитанным
     * на стороне сервиса
     * @param messageId id помеченного сообщения
     */
    void onMessageRead(String messageId);

    /**
     * Обрабатывает ошибку, возникшую при передаче информации о прочтении
     * сообщения
     * @param error Локализованное сообщение об ошибке
     */
    void onReadError(String error);

    /**
     * Обрабатывает ошибку, возникшую при загрузке сообщений
     * @param error Локализованное сообщение об ошибке
     */
    void onFetchError(String error);
}
