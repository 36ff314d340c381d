/*
 * SQL to create, drop and insert into the Object table.
 */
package ru.wellalix.restaurant.schema;

public final class ObjectSchema {
    public static final String createSql = "CREATE TABLE " + "Object" + "("
            + "idendtificator TEXT PRIMARY KEY,"
            + "active BOOLEAN,"
            + "areaID TEXT,"
            + "areaName TEXT,"
            + "name TEXT,"
            + "num INTEGER,"
            + "seats INTEGER)";

    public static final String dropSql = "DROP TABLE IF EXISTS " + "Object";

    /**
     * Binds active, areaID, areaName, name and seats in that order, and idendtificator and num
     * stay NULL.
     */
    public static final String insertSql = "insert into "
            + "Object"
            + " (active,areaID,areaName,name,seats) values(?,?,?,?,?)";
}
