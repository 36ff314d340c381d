/*
 * Collects everything a FoodRequest needs through chained setters and adders: connection,
 * password, response checker, object writers, objects, commands, unloads and updates. build then
 * copies these references into a new FoodRequest. The lists and map are handed over as they are,
 * not copied, so anything added to this builder after build also appears in the request already
 * built. A builder reused for a second request therefore shares its contents with the first.
 */
package ru.wellalix.restaurant.k.order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Класс, реализующий шаблон "Строитель" для класса запросов.
 * Содержит список команд.
 */
public final class FoodRequestBuilder {
    private Map handlers = new HashMap<>();
    private List objects = new ArrayList<>();
    private List commands = new ArrayList<>();
    private List unloads = new ArrayList<>();
    private List updates = new ArrayList<>();
    private Selector connection;
    private Checker parser;
    private String password;

    /**
     * Метод получения сфорированного запроса.
     *
     * @return запрос
     */
    public final FoodRequest build() {
        FoodRequest request = new FoodRequest(connection);
        request.password = password;
        request.handlers = handlers;
        request.objects = objects;
        request.commands = commands;
        request.unloads = unloads;
        request.updates = updates;
        request.parser = parser;
        return request;
    }

    /**
     * Keys by exact class, and registering the same class again replaces the earlier writer.
     */
    public final FoodRequestBuilder addHandler(Class clazz, ObjectWriter handler) {
        handlers.put(clazz, handler);
        return this;
    }

    public final FoodRequestBuilder addObject(Object object) {
        this.objects.add(object);
        return this;
    }

    public final FoodRequestBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Becomes an Update element inside Actions, with the value written as its update attribute.
     */
    public final FoodRequestBuilder addUpdate(String name, int value) {
        updates.add(UpdateItem.create(name, value));
        return this;
    }

    /**
     * The key becomes the name attribute and the value the cond attribute of an Object in the
     * Unloads block.
     */
    public final FoodRequestBuilder addUnload(String key, String value) {
        unloads.add(KeyValue.of(key, value));
        return this;
    }

    /**
     * Appends the given commands in order, after any commands already added.
     */
    public final FoodRequestBuilder addCommands(List commands) {
        this.commands.addAll(commands);
        return this;
    }

    public final FoodRequestBuilder addCommand(Command command) {
        commands.add(command);
        return this;
    }

    public final FoodRequestBuilder setParser(Checker parser) {
        this.parser = parser;
        return this;
    }

    public final FoodRequestBuilder setConnection(Selector connection) {
        this.connection = connection;
        return this;
    }
}
