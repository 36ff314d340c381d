package ru.wellalix.restart.waiter.reserve;

/**
 * Константы возможные виды резервирования
 */
public final class ReserveType {

    /**
     * Резервирование продукта
     */
    public static final int RESERVE = 1;

    /**
     * Освобождение продукта
     */
    public static final int RELEASE = 2;

    /**
     * Возможные виды резервирования
     */
    private static final int[] VALUES = {RESERVE, RELEASE};

    /**
     * Класс содержит только константы
     */
    protected ReserveType() {
    }
}
