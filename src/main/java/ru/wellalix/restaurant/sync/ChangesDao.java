package ru.wellalix.restaurant.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Map;

import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restaurant.util.TimeUtils;

/**
 * Change stamps per entity type, kept in the Changes table (one row per EntityType, created by
 * DatabaseHelper). A stamp is stored as epoch milliseconds; the fast update renders it back as
 * "yyyy.MM.dd HH:mm:ss.SSS" in its queries.
 */
public final class ChangesDao {

    private final SQLiteDatabase db;

    public ChangesDao(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * Every entity type is present in the result; a type without a row gets 0.
     */
    public Map<EntityType, Long> loadStamps() {
        Map<EntityType, Long> stamps = new EnumMap<>(EntityType.class);
        for (EntityType type : EntityType.values()) {
            stamps.put(type, 0L);
        }
        Cursor cursor = null;
        try {
            cursor = this.db.query("Changes", new String[]{"type", "stamp"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                stamps.put(EntityType.fromName(cursor.getString(0)), cursor.getLong(1));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return stamps;
    }

    /**
     * Stores the server stamps ("yyyy.MM.dd HH:mm:ss.SSS") of the given types. Types without a
     * stamp keep the stored one.
     */
    public void saveStamps(Map<EntityType, String> stamps) {
        ContentValues values = new ContentValues();
        this.db.beginTransaction();
        try {
            for (Map.Entry<EntityType, String> entry : stamps.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) continue;
                values.put("stamp", TimeUtils.parseTimestamp(entry.getValue()));
                String[] args = new String[]{entry.getKey().getName()};
                if (this.db.update("Changes", values, "type = ?", args) <= 0) {
                    values.put("type", entry.getKey().getName());
                    this.db.insert("Changes", null, values);
                }
                values.clear();
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
