package ru.wellalix.restaurant.k.selection;

import java.util.Iterator;

/**
 * Интерфейс для выбора адресов сервиса.
 */
public interface Selector extends Iterable {
    /**
     * Задаёт значение, которое будет считаться текущим.
     * @param value новое текущее значение.
     */
    void setCurrent(final String value);

    /**
     * Возвращает итератор, который будет выдавать значения в том порядке, в котором им нужно
     * перебираться при отправке запроса.
     * @return Итератор по серверам.
     */
    @Override
    Iterator iterator();
}
