package ru.wellalix.restaurant.k.order;

/**
 * Типизированный элемент пары ключ-значение
 */
public final class KeyValue{
    private String key;
    private String value;

    // use of
    private KeyValue() {}

    /**
     * Создаёт пару ключ-значение
     * @param key ключ
     * @param value значение
     * @return созданная пара
     */
    public static KeyValue of(final String key, final String value){
        // The constructor is private, so of is the only way to create a pair. There are no
        // setters, so key and value stay as passed.
        KeyValue result = new KeyValue();
        result.key = key;
        result.value = value;
        return result;
    }

    /**
     * Возвращает ключ.
     * @return key
     */
    public final String getKey() {
        return key;
    }

    /**
     * Возвращает значение.
     * @return value
     */
    public final String getValue() {
        return value;
    }
}
