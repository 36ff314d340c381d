/*
 * Maps each message status to a one-character string code and back. fromCode scans the constants
 * in order, so "1" yields POSTPONED, while an unknown code or null throws
 * IllegalArgumentException.
 */
package ru.wellalix.restaurant.model;

public enum MessageStatus {

    NEW("0"),
    POSTPONED("1"),
    READ("2");

    private String code;

    private MessageStatus(String code__) {
        code = code__;
    }

    public static MessageStatus fromCode(String code__) {
        MessageStatus[] cols_ = MessageStatus.values();
        for (MessageStatus c : cols_) {
            if (c.code.equals(code__)) {
                return c;
            }
        }

        throw new IllegalArgumentException("Enum doesn't have status for string: '"
                                           + code__ + "'.");
    }

    public final String getCode() {
        return code;
    }
}
