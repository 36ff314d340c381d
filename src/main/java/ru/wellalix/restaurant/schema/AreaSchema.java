/*
 * SQL to create, drop and insert into the Area table. The insert sets only name and active, which
 * leaves idendtificator and pos NULL.
 */
package ru.wellalix.restaurant.schema;

public final class AreaSchema {
    public static final String createSql = "CREATE TABLE Area(idendtificator TEXT PRIMARY KEY," +
            "name TEXT," +
            "pos INTEGER," +
            "active BOOLEAN)";
    public static final String dropSql = "DROP TABLE IF EXISTS Area";
    public static final String insertSql = "insert into Area (name,active) values(?,?)";
}
