/*
 * SQL to create and drop the ModGrp table, keyed by idendtificator, with minCount and maxCount
 * stored as REAL.
 */
package ru.wellalix.restaurant.schema;

public final class ModGrpSchema {
    public static final String createSql = "CREATE TABLE ModGrp("
            + "idendtificator TEXT PRIMARY KEY,"
            + "maxCount REAL,"
            + "minCount REAL,"
            + "useRange BOOLEAN,"
            + "name TEXT)";
    public static final String dropSql = "DROP TABLE IF EXISTS ModGrp";
}
