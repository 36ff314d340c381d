/*
 * Lazily created SQLiteOpenHelper singleton that hands out a writable database at schema version
 * 67. Creation builds every schema-class table plus the UserRef and Changes tables. Changes is
 * seeded with one zero stamp per EntityType. Any version change drops every table, clears the
 * last-new-date preference, and rebuilds through onCreate, so all local data is discarded.
 */
package ru.wellalix.restaurant.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.schema.AreaSchema;
import ru.wellalix.restaurant.schema.ImageSchema;
import ru.wellalix.restaurant.schema.MenuItemSchema;
import ru.wellalix.restaurant.schema.MenuTableSchema;
import ru.wellalix.restaurant.schema.MessageItemSchema;
import ru.wellalix.restaurant.schema.MessageSchema;
import ru.wellalix.restaurant.schema.ModGrpItemSchema;
import ru.wellalix.restaurant.schema.ModGrpSchema;
import ru.wellalix.restaurant.schema.ModSchema;
import ru.wellalix.restaurant.schema.ObjectSchema;
import ru.wellalix.restaurant.schema.OrderItemSchema;
import ru.wellalix.restaurant.schema.OrderSchema;
import ru.wellalix.restaurant.schema.ProdModSchema;
import ru.wellalix.restaurant.schema.ProductSchema;
import ru.wellalix.restaurant.schema.UserSchema;

/**
 * Manages local database
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    // ----------------------------------------- Constants -----------------------------------------

    public static final String DATABASE_NAME = "rest-db.sqlite";

    // Database file location
    @SuppressLint("SdCardPath")
    public static final String DB_PATH = "/data/data/" + App.getInstance().getPackageName()
            + "/databases/rest-db.sqlite";

    /**
     * Lives for the whole process and is created on the first getInstance call.
     */
    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context, String name) {
        // 67 is the schema version. Raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases, which here wipes and recreates all tables. The null factory selects the
        // default cursor.
        super(context, name, null, 67);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. It returns the database
     * rather than the helper. The first getWritableDatabase call opens or creates the file and
     * runs onCreate or onUpgrade as needed.
     */
    public static synchronized SQLiteDatabase getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(App.getInstance(), "rest-db.sqlite");
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables
        db.beginTransaction();
        // Everything here commits only if setTransactionSuccessful is reached. An exception in any
        // statement rolls back the whole set.
        try {
            db.execSQL(AreaSchema.createSql);
            db.execSQL(MenuItemSchema.createSql);
            db.execSQL(MenuTableSchema.createSql);
            db.execSQL(ModGrpSchema.createSql);
            db.execSQL(ModSchema.createSql);
            db.execSQL(ObjectSchema.createSql);
            db.execSQL(OrderItemSchema.createSql);
            db.execSQL(OrderSchema.createSql);
            db.execSQL(ProductSchema.createSql);
            db.execSQL(UserSchema.createSql);
            db.execSQL(ModGrpItemSchema.createSql);
            db.execSQL(ProdModSchema.createSql);
            db.execSQL(ImageSchema.createSql);
            db.execSQL(MessageSchema.createSql);
            db.execSQL(MessageItemSchema.createSql);

            // Create junction user/menu-item table
            db.execSQL("CREATE TABLE UserRef (id TEXT PRIMARY KEY, "
                    + "userId TEXT, refId TEXT, refType TEXT);");

            // Create table for holding datastamps
            db.execSQL("create table if not exists Changes (type text, stamp int)");

            // Initialize datastamp table
            db.beginTransaction();
            // Nested transaction. In Android, an inner endTransaction without success marks the
            // outer transaction as failed, so a failed seed undoes table creation too.
            try {
                // One ContentValues is reused; each put overwrites type and stamp, so every insert
                // adds one row per EntityType with stamp 0.
                ContentValues values = new ContentValues();
                EntityType[] types = EntityType.values();
                for (EntityType type : types) {
                    values.put("type", type.getName());
                    values.put("stamp", 0);
                    db.insert("Changes", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Marks the outer transaction so that table creation and stamp seeding commit
            // together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop all tables
        db.beginTransaction();
        // All drops share one transaction; the preference reset runs only after the drops are
        // marked successful.
        try {
            db.execSQL(AreaSchema.dropSql);
            db.execSQL(MenuItemSchema.dropSql);
            db.execSQL(MenuTableSchema.dropSql);
            db.execSQL(ModGrpSchema.dropSql);
            db.execSQL(ModSchema.dropSql);
            db.execSQL(ObjectSchema.dropSql);
            db.execSQL(OrderItemSchema.dropSql);
            db.execSQL(OrderSchema.dropSql);
            db.execSQL(ProductSchema.dropSql);
            db.execSQL(UserSchema.dropSql);
            db.execSQL(ModGrpItemSchema.dropSql);
            db.execSQL(ProdModSchema.dropSql);
            db.execSQL(ImageSchema.dropSql);
            db.execSQL(MessageSchema.dropSql);
            db.execSQL(MessageItemSchema.dropSql);

            // Delete junction tables
            db.execSQL("DROP TABLE IF EXISTS UserRef");

            // Delete datastamps
            db.execSQL("drop table if exists Changes");

            // Successful tx
            db.setTransactionSuccessful();

            // Reset last stamp fetch day
            AppPreferences.getInstance().setLastNewDate("");
        } finally {
            db.endTransaction();
        }

        // Recreation runs after the drop transaction ends. oldVersion and newVersion are never
        // read, so every upgrade, from any version, does the same full rebuild.
        onCreate(db);
    }

}
