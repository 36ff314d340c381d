/*
 * SQL to create and drop the Mod table, keyed by idendtificator. price and prodCount are REAL, and
 * the other columns are TEXT or BOOLEAN.
 */
package ru.wellalix.restaurant.schema;

public final class ModSchema {
    public static final String createSql = "CREATE TABLE Mod("
            + "idendtificator TEXT PRIMARY KEY,"
            + "isGroup BOOLEAN,"
            + "name TEXT,"
            + "price REAL,"
            + "prodCount REAL,"
            + "prodId TEXT,"
            + "unit TEXT)";
    public static final String dropSql = "DROP TABLE IF EXISTS Mod";
}
