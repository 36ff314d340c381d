/*
 * Enumerates two confirmation modes, AUTO and MANUAL, each carrying a fixed integer code.
 */
package ru.wellalix.restaurant.mode;

public enum ConfirmMode { AUTO(0), MANUAL(1);

    private final int code;

    ConfirmMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
