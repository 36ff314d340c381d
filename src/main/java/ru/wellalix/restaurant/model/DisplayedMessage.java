package ru.wellalix.restaurant.model;

/**
 * Message as shown to one user, with the status of that user's message item. equals and hashCode
 * come from Message, so the status does not take part in them.
 */
public final class DisplayedMessage extends Message {

    private MessageStatus status;

    public final MessageStatus getStatus() {
        return status;
    }

    public final void setStatus(MessageStatus status) {
        this.status = status;
    }
}
