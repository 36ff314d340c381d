/*
 * Maps each model class and short text label to one EntityType constant and back, through two
 * lookup tables filled once when the enum class initializes; fromClass and fromName throw
 * IllegalArgumentException for anything not listed.
 */
package ru.wellalix.restart.waiter.sync.event;

import java.util.HashMap;

import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.model.Category;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.Message;
import ru.wellalix.restaurant.model.MessageItem;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup2;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.ProdMod;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.model.SyncParams;

public enum EntityType {
    MENU(Menu2.class, "Menu"),
    MENU_ITEM(MenuItem2.class, "MenuItem"),
    AREA(SyncParams.class, "Area"),
    AREA_OBJECT(AreaObject.class, "Object"),
    MESSAGE(Message.class, "Message"),
    MESSAGE_ITEM(MessageItem.class, "MsgItem"),
    MOD(Mod.class, "Mod"),
    MOD_GRP(ModGroup2.class, "ModGrp"),
    ORDER(Order2.class, "Order"),
    ORDER_ITEM(OrderItem.class, "OrdItem"),
    PROD_MOD(ProdMod.class, "ProdMod"),
    PRODUCT(Product.class, "Product"),
    USER_REF(Category.class, "UserRef");

    /**
     * Both maps are filled in the static block, not the constructor, because enum constants are
     * built before these static fields are initialized.
     */
    private static final HashMap<Class<?>, EntityType> classToEntityType = new HashMap<>();
    private static final HashMap<String, EntityType> nameToEntityType = new HashMap<>();

    private Class<?> entityClass;
    /**
     * The short label, distinct from the constant's name(): MESSAGE_ITEM has name "MsgItem" while
     * name() returns "MESSAGE_ITEM".
     */
    private String name;

    EntityType(Class<?> entityClass, String name) {
        this.entityClass = entityClass;
        this.name = name;
    }

    static {
        for (EntityType entityType : EntityType.values()) {
            classToEntityType.put(entityType.entityClass, entityType);
            nameToEntityType.put(entityType.name, entityType);
        }
    }

    /**
     * Matches the exact class as key, so OrderItem.class gives ORDER_ITEM but a subclass of
     * OrderItem throws.
     */
    public static EntityType fromClass(Class<?> clazz) {
        if (!classToEntityType.containsKey(clazz)) {
            throw new IllegalArgumentException("Unsupported class: "+ clazz);
        }
        return classToEntityType.get(clazz);
    }

    /**
     * Case-sensitive lookup by label: "OrdItem" gives ORDER_ITEM, while "ORDER_ITEM" or "orditem"
     * throws.
     */
    public static EntityType fromName(String name) {
        if (!nameToEntityType.containsKey(name)) {
            throw new IllegalArgumentException("Unknown name: "+ name);
        }
        return nameToEntityType.get(name);
    }

    public final String getName() {
        return name;
    }

    public final Class<?> getEntityClass() {
        return entityClass;
    }
}
