package ru.wellalix.restaurant.messages;

import android.os.Binder;

import ru.wellalix.restaurant.AppPreferences;

/**
 * API биндера, управляющего отправкой сообщений
 */
public final class MessageBinder extends Binder {

    /** Сервис */
    final MessageService service;

    /**
     *
     * @param service Сервис
     */
    public MessageBinder(MessageService service) {
        this.service = service;
    }

    /**
     * Инициирует загрузку сообщений для текущего пользователя из БД.
     * По окончании загрузки вызывается колбэк сервиса
     */
    public final void loadMessages() {
        // Uses the userId from the latest start command. The result arrives through
        // messagesLoadedCallback on the executor thread.
        service.executor.execute(
                new MessagesLoader(
                        service.getApplicationContext(),
                        service.messagesLoadedCallback,
                        service.userId
                )
        );
    }

    /**
     * Отправляет запрос для смены статуса сообщения "Прочитано".
     * @param messageId id сообщения, чей статус нужно изменить
     */
    public final void markAsRead(String messageId) {
        // Queued behind any pending load on the same single thread. The service address from
        // preferences is passed in the token position.
        service.executor.execute(
                new MessageReadTask(
                        service.getApplicationContext(),
                        messageId,
                        AppPreferences.getInstance().getServiceAddress(),
                        service.userId,
                        service.readSuccessCallback,
                        service.readErrorCallback
                )
        );
    }

    /**
     * Устанавливает получателя сообщений и ошибок, возникающих при
     * сихронизации с сервером
     * @param listener Листенер
     */
    public final void setListener(MessageListener listener) {
        // Passing null detaches the listener. Every callback checks for null, so results that
        // arrive afterwards are dropped.
        service.listener = listener;
    }
}
