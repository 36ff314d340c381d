package ru.wellalix.restaurant.k.order;

/**
 * Элемент раздела Actions: объект, который запрос обновляет
 */
public final class UpdateItem {
    private String name;
    private int value;

    private UpdateItem() {}

    /**
     * Создаёт элемент обновления
     * @param name имя объекта
     * @param value режим обновления
     * @return созданный элемент
     */
    public static UpdateItem create(final String name, final int value) {
        UpdateItem result = new UpdateItem();
        result.name = name;
        result.value = value;
        return result;
    }

    /**
     * Возвращает имя объекта.
     * @return name
     */
    public final String getName() {
        return name;
    }

    /**
     * Возвращает режим обновления.
     * @return value
     */
    public final int getValue() {
        return value;
    }

    /**
     * Очищать ли связанные строки объекта. Построитель не задаёт очистку, поэтому всегда false.
     * @return false
     */
    public final boolean isClear() {
        return false;
    }
}
