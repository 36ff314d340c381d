/*
 * Holds an id, a destination user id, a date and a MessageStatus, with equality and hashing over
 * all four. id and dstUserId start as empty strings and status starts as NEW. date stays null
 * until setDate is called, so every comparison has to cope with nulls.
 */
package ru.wellalix.restaurant.model;

/**
 * The class and all its methods are final, so no subclass can change how items compare or hash.
 */
public final class MessageItem {
    // attributes

    String id = "";
    String dstUserId = "";
    /**
     * There is no initializer, so a new item has a null date; equals and hashCode accept that as a
     * value.
     */
    String date;
    /**
     * New items start as NEW. setStatus accepts null, which equals and hashCode also handle.
     */
    MessageStatus status = MessageStatus.NEW;

    // public methods

    public final String getDstUserId() {
        return dstUserId;
    }

    public final void setId(String s) {
        id = s;
    }

    public final void setStatus(MessageStatus msgStatus) {
        status = msgStatus;
    }

    public final String getId() {
        return id;
    }

    public final void setDstUserId(String s) {
        dstUserId = s;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String s) {
        date = s;
    }

    public final MessageStatus getStatus() {
        return status;
    }

    // overrides

    @Override
    public final boolean equals(Object obj) {
        boolean result_ = true;
        if (this != obj) {
            if (obj == null) {
                result_ = false;
            } else {
                if (getClass() != obj.getClass()) {
                    result_ = false;
                } else {
                    MessageItem other = (MessageItem) obj;

                    if (date == null) {
                        if (other.date != null) {
                            return false;
                        }
                    } else {
                        if (!date.equals(other.date)) {
                            return false;
                        }
                    }
                    if (dstUserId == null) {
                        if (other.dstUserId != null) {
                            return false;
                        }
                    } else {
                        if (!dstUserId.equals(other.dstUserId)) {
                            return false;
                        }
                    }
                    if (id == null) {
                        if (other.id != null) {
                            return false;
                        }
                    } else {
                        if (!id.equals(other.id)) {
                            return false;
                        }
                    }
                    // Enum constants are single instances, so comparing references is enough, and
                    // two null statuses also match.
                    if (status != other.status) {
                        result_ = false;
                    }
                }
            }
        }

        return result_;
    }

    @Override
    public final int hashCode() {

        // Uses the same 31-based fold as Message.hashCode over date, dstUserId, id and status. An
        // enum's hash code is based on object identity, so this value can differ from one JVM run
        // to the next and should not be stored.
        int prime = 31;
        int result = 0;

         // calculate date hashcode
        result = prime
                + ((date == null) ? 0 : date.hashCode());

         // calculate dstUserId hashcode
        result = prime * result
                + ((dstUserId == null) ? 0 : dstUserId.hashCode());

         // calculate id hashcode
        result = prime * result
                + ((id == null) ? 0 : id.hashCode());

         // calculate status hashcode
        result = prime * result
                + ((status == null) ? 0 : status.hashCode());

        return result;
    }

    @Override
    public final String toString() {
        // Status prints as the constant name, for example NEW, not as its code.
        return "MessageItem [id=" + id + ", dstUserId=" + dstUserId + ", date="
                + date + ", status=" + status + "]";
    }
}
