/*
 * Tells the service's listener which message the server accepted as read; with no listener set the
 * notice is dropped.
 */
package ru.wellalix.restaurant.messages;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Колбэк обработчика положительного ответа от сервиса при установке
 * признака "Прочитано"
 */
final class ReadSuccessCallback implements ItemCallback<String> {

    /** Сервис */
    private final MessageService service;

    private ReadSuccessCallback(MessageService service) {
        this.service = service;
    }

    static ItemCallback<String> create(MessageService service) {
        return new ReadSuccessCallback(service);
    }

    /**
     * By the time this runs, MessageReadTask has already marked the message read in the local
     * database.
     */
    @Override
    public final void accept(String messageId) {
        if (service.listener != null) {
            service.listener.onMessageRead(messageId);
        }
    }
}
