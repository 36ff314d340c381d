/*
 * SQL to create and drop the MenuItem table, keyed by idendtificator. Its plain CREATE TABLE fails
 * on an existing table, so dropSql must run first when rebuilding.
 */
package ru.wellalix.restaurant.schema;

public final class MenuItemSchema {
    public static final String createSql = "CREATE TABLE MenuItem(" +
            "idendtificator TEXT PRIMARY KEY," +
            "isGroup BOOLEAN," +
            "name TEXT," +
            "parentID TEXT," +
            "pos TEXT," +
            "price REAL," +
            "prodID TEXT," +
            "menuID TEXT," +
            "fastCode INTEGER," +
            "stopped TEXT," +
            "image TEXT," +
            "use BOOLEAN)";
    public static final String dropSql = "DROP TABLE IF EXISTS MenuItem";
}
