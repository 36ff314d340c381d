package ru.wellalix.restaurant.model;

/**
 * Вид ссылки пользователя (RefType of a UserRef row). The code is kept as the server sends it and
 * written back unchanged.
 */
public final class ItemKind {

    private final String code;

    private ItemKind(String code__) {
        code = code__;
    }

    public static ItemKind fromCode(String code__) {
        return new ItemKind(code__);
    }

    public final String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ItemKind [code=" + code + "]";
    }
}
