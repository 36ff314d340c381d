package ru.wellalix.restaurant.k.settings;

/**
 * Ключи для настроек
 */
public enum SettingKey {
    EN_COURSING("EnCoursing"),
    LAST_NEW_DATE("LastNewsDate");

    /**
     * Создаёт ключ
     * @param value Значение ключа
     */
    private SettingKey(final String value) {
        this.value = value;
    }

    /**
     * Заключает все ключи в кавычки
     * @param keys Заключаемые ключи
     * @return массив заключённых в кавычки ключей
     */
    public static String[] quoteAll(final SettingKey[] keys) {
        // Wraps each value in single quotes for an SQL IN list; for example, EN_COURSING becomes
        // 'EnCoursing'. An empty array gives an empty result.
        String[] result = new String[keys.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = "'" + keys[i].value + "'";
        }
        return result;
    }

    private String value;
    /**
     * Возвращает значение ключа
     *
     * @return value
     */
    public final String getValue() {
        return value;
    }
}
