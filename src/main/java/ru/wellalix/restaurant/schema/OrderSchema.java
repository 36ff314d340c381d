/*
 * SQL to create and drop the Order table. Its key is spelled identificator, unlike the
 * idendtificator key of most other tables here.
 */
package ru.wellalix.restaurant.schema;

public final class OrderSchema {
    /**
     * The table name is bracketed because ORDER is an SQL keyword, so every query on this table
     * must quote the name as well.
     */
    public static final String createSql = "CREATE TABLE [Order](" +
            "identificator TEXT PRIMARY KEY," +
            "active BOOLEAN," +
            "coursed BOOLEAN," +
            "dateAdd TEXT," +
            "objectId TEXT," +
            "seats INTEGER," +
            "status INTEGER," +
            "num INTEGER," +
            "cardId TEXT," +
            "avansSum REAL," +
            "discVal REAL," +
            "discId TEXT," +
            "discSum REAL," +
            "discPerc REAL," +
            "userAddId TEXT," +
            "datePreCheck TEXT," +
            "preCheckUserId TEXT," +
            "origin TEXT," +
            "timeStamp TEXT" +
            ")";

    public static final String dropSql = "DROP TABLE IF EXISTS [Order]";
}
