package ru.wellalix.restaurant.k.order;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Опсиывает сериализацию объекта
 */
public interface ObjectWriter {
    /**
     * Сериализует объект с помощью сериализатора
     *
     * @param serializer Сериализатор
     * @param obj Объект для сериализации
     */
    void write(XmlSerializer serializer, Object obj) throws IOException;
}
