/*
 * SQL to create and drop the Message table. All seven columns are TEXT and none is a key, so rows
 * may repeat.
 */
package ru.wellalix.restaurant.schema;

public final class MessageSchema {
    public static final String createSql = "CREATE TABLE Message(" +
            "id TEXT," +
            "srcUserId TEXT," +
            "text TEXT," +
            "srcId TEXT," +
            "srcType TEXT," +
            "event TEXT," +
            "date TEXT" +
            ")";
    public static final String dropSql = "DROP TABLE IF EXISTS Message";
}
