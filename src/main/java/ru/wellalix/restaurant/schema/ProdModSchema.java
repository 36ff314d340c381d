/*
 * SQL for the keyless ProdMod table. Inserts that omit modId or modGrpId get the fixed default
 * string instead of NULL.
 */
package ru.wellalix.restaurant.schema;

public final class ProdModSchema {
    public static final String createSql = "CREATE TABLE ProdMod("
            + "prodId TEXT,"
            + "modId TEXT DEFAULT '{00000000-0000-0000-0000-000000000000}',"
            + "modGrpId TEXT DEFAULT '{00000000-0000-0000-0000-000000000000}')";
    public static final String dropSql = "DROP TABLE IF EXISTS ProdMod";
}
