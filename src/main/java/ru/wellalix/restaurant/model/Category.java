package ru.wellalix.restaurant.model;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

/**
 * Ссылка пользователя (строка UserRef): code is the user id, name the referenced id (a menu id)
 * and kind the reference type.
 */
public final class Category implements SyncStatusSource {

    private String code, name;
    private ItemKind kind;

    /**
     * The sync key is the user id. The server sends no stamp for these rows, so the sync value is
     * null.
     */
    @Override
    public String getSyncKey() {
        return code;
    }

    @Override
    public String getSyncValue() {
        return null;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String val) {
        this.code=val;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String val) {
        this.name=val;
    }

    public ItemKind getKind() {
        return this.kind;
    }

    public void setKind(ItemKind val) {
        this.kind=val;
    }

    @Override
    public String toString() {
        return "Category [code=" + code + ", name=" + name + ", kind=" + kind + "]";
    }
}
