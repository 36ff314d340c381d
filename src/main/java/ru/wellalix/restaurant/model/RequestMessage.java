package ru.wellalix.restaurant.model;

import java.util.List;

/**
 * Message together with its recipient items, as the server sends it and syncMessages stores it.
 * equals and hashCode come from Message, so the items do not take part in them.
 */
public final class RequestMessage extends Message {

    private List<MessageItem> messageItems;

    public final List<MessageItem> getMessageItems() {
        return messageItems;
    }

    public final void setMessageItems(List<MessageItem> messageItems) {
        this.messageItems = messageItems;
    }
}
