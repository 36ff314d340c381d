/*
 * Passes an error text from a message fetch run to the listener the service holds; with no
 * listener set, the error is dropped.
 */
package ru.wellalix.restaurant.messages;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Обработчикак ошибок, возникающих при получении сообщений
 */
final class FetchErrorCallback implements ItemCallback<String> {

    /** Сервис */
    private final MessageService service;

    private FetchErrorCallback(MessageService service) {
        this.service = service;
    }

    static ItemCallback<String> create(MessageService service) {
        return new FetchErrorCallback(service);
    }

    /**
     * The listener is read from the service on each call, so one set later through the binder
     * still gets errors.
     */
    @Override
    public final void accept(String error) {
        if (service.listener != null) {
            service.listener.onFetchError(error);
        }
    }
}
