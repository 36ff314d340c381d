/*
 * SQL for ModGrpItem, a keyless two-column table that pairs modGrpID with modID.
 */
package ru.wellalix.restaurant.schema;

public final class ModGrpItemSchema {
    public static final String createSql = "CREATE TABLE ModGrpItem("
            + "modGrpID TEXT,"
            + "modID TEXT)";
    public static final String dropSql = "DROP TABLE IF EXISTS ModGrpItem";
}
