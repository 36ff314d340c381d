package ru.wellalix.restart.utils;

/**
 * Класс утилита для работы со строками
 */
public final class StringUtils {

    /**
     * Проверяет строку на пустоту или null
     *
     * @param input строка
     * @return <code>true</code> - если строка пуста или равна null, иначе <code>false</code>
     */
    public static boolean isNullOrEmpty(String input) {
        return input == null || input.isEmpty();
    }

    /**
     * Returns the input unchanged, or an empty string when it is null.
     */
    public static String nullToEmpty(String input) {
        return input == null ? "" : input;
    }
}
