/*
 * Hands a list of messages read from the database to the service's listener, if one is set;
 * otherwise the list is dropped.
 */
package ru.wellalix.restaurant.messages;

import java.util.List;

import ru.wellalix.restaurant.model.DisplayedMessage;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Обработчикак добавления сообщений в БД
 */
final class MessagesLoadedCallback implements ItemCallback<List<DisplayedMessage>> {

    /** Сервис */
    private final MessageService service;

    private MessagesLoadedCallback(MessageService service) {
        this.service = service;
    }

    static ItemCallback<List<DisplayedMessage>> create(MessageService service) {
        return new MessagesLoadedCallback(service);
    }

    /**
     * The list arrives as MessagesLoader built it, already sorted newest first, and is passed on
     * without being copied here.
     */
    @Override
    public final void accept(List<DisplayedMessage> m) {
        if (service.listener != null) {
            service.listener.onMessagesReceived(m);
        }
    }
}
