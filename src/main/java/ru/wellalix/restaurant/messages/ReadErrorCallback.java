/*
 * Passes the error text from a failed attempt to mark a message read to the service's listener, if
 * one is set; otherwise it is dropped.
 */
package ru.wellalix.restaurant.messages;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Обработчикак ошибок, возникающих при передаче информации о прочтении сообщений
 */
final class ReadErrorCallback implements ItemCallback<String> {

    /** Сервис */
    private final MessageService service;

    private ReadErrorCallback(MessageService service) {
        this.service = service;
    }

    static ItemCallback<String> create(MessageService service) {
        return new ReadErrorCallback(service);
    }

    /**
     * The text is either the server's own error text or a localized server-error string, depending
     * on how MessageReadTask failed.
     */
    @Override
    public final void accept(String error) {
        if (service.listener != null) {
            service.listener.onReadError(error);
        }
    }
}
