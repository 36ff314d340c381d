/*
 * Holds one message as seven string fields, with equality, hashing and a text dump. Fields start
 * as empty strings, and the setters store whatever is passed, null included. equals and hashCode
 * read the same seven fields, so messages that are equal always get the same hash code.
 */
package ru.wellalix.restaurant.model;

public class Message {
    // attributes

    String id = "";
    /**
     * Fields are package-private, so other classes in this package can read or write them without
     * going through the setters.
     */
    String srcUserId = "";
    String date = "";
    String srcId = "";
    String srcType = "";
    String event = "";
    String text = "";

    // public methods

    public final void setId(String id__) {
        id = id__;
    }

    public final String getId() {
        return id;
    }

    public final void setSrcUserId(String srcUserId__) {
        srcUserId = srcUserId__;
    }

    public final String getSrcUserId() {
        return srcUserId;
    }

    public final void setDate(String date__) {
        date = date__;
    }

    public final String getDate() {
        return date;
    }

    public final void setSrcId(String srcId__) {
        srcId = srcId__;
    }

    public final String getSrcId() {
        return srcId;
    }

    public final void setSrcType(String srcType__) {
        srcType = srcType__;
    }

    public final String getSrcType() {
        return srcType;
    }

    public final void setEvent(String event__) {
        event = event__;
    }

    public final String getEvent() {
        return event;
    }

    public final void setText(String text__) {
        text = text__;
    }

    public final String getText() {
        return text;
    }

    // overrides

    @Override
    public boolean equals(Object obj) {
        // Starts true so that the same reference, which skips every check, counts as equal. A
        // mismatch on any of the first six fields returns false at once, while a mismatch on text
        // only clears this flag.
        boolean result_ = true;

        if (this != obj) {
            if (obj == null) {
                result_ = false;
            } else {
                // The classes must match exactly rather than by instanceof, so a subclass instance
                // never equals a plain Message and equals stays symmetric.
                if (getClass() != obj.getClass()) {
                    result_ = false;
                } else {
                    Message other = (Message) obj;

                    // Each field is compared null-safe: two nulls match, and one null against a
                    // non-null does not. Otherwise String.equals decides, so the comparison is
                    // case-sensitive.
                    if (date == null) {
                        if (other.date != null) {
                            return false;
                        }
                    } else {
                        if (!date.equals(other.date)) {
                            return false;
                        }
                    }
                    if (event == null) {
                        if (other.event != null) {
                            return false;
                        }
                    } else {
                        if (!event.equals(other.event)) {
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
                    if (srcId == null) {
                        if (other.srcId != null) {
                            return false;
                        }
                    } else {
                        if (!srcId.equals(other.srcId)) {
                            return false;
                        }
                    }
                    if (srcType == null) {
                        if (other.srcType != null) {
                            return false;
                        }
                    } else {
                        if (!srcType.equals(other.srcType)) {
                            return false;
                        }
                    }
                    if (srcUserId == null) {
                        if (other.srcUserId != null) {
                            return false;
                        }
                    } else {
                        if (!srcUserId.equals(other.srcUserId)) {
                            return false;
                        }
                    }
                    if (text == null) {
                        if (other.text != null) {
                            result_ = false;
                        }
                    } else {
                        if (!text.equals(other.text)) {
                            result_ = false;
                        }
                    }
                }
            }
        }

        return result_;
    }

    @Override
    public int hashCode() {

        // Folds the fields in the same order equals checks them. Each step multiplies the running
        // value by 31 and adds the field's hash, or 0 for null. Because result starts at 0, the
        // first step is just 31 plus the date hash. With all seven fields null the steps give 31,
        // 961, 29791 and so on, and the last step wraps the int to 1742810335.
        int prime = 31;
        int result = 0;

         // calculate date hashcode
        result = prime
                + ((date == null) ? 0 : date.hashCode());

         // calculate event hashcode
        result = prime * result
                + ((event == null) ? 0 : event.hashCode());

         // calculate id hashcode
        result = prime * result
                + ((id == null) ? 0 : id.hashCode());

         // calculate srcId hashcode
        result = prime * result
                + ((srcId == null) ? 0 : srcId.hashCode());

         // calculate srcType hashcode
        result = prime * result
                + ((srcType == null) ? 0 : srcType.hashCode());

         // calculate srcUserId hashcode
        result = prime * result
                + ((srcUserId == null) ? 0 : srcUserId.hashCode());

         // calculate text hashcode
        result = prime * result
                + ((text == null) ? 0 : text.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Fields are written as they are, so a null prints as the word null and text is not quoted
        // or escaped.
        return "Message [id=" + id + ", srcUserId=" + srcUserId + ", date="
                + date + ", srcId=" + srcId + ", srcType=" + srcType
                + ", event=" + event + ", text=" + text + "]";
    }
}
