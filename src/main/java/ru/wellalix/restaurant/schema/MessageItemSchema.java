/*
 * SQL to create and drop the MessageItem table. It has no key, so duplicate rows are allowed.
 */
package ru.wellalix.restaurant.schema;

public final class MessageItemSchema {
    public static final String createSql = "CREATE TABLE MessageItem(" +
            "id TEXT," +
            "dstUserId TEXT," +
            "status TEXT," +
            "messageId TEXT," +
            "date TEXT" +
            ")";
    public static final String dropSql = "DROP TABLE IF EXISTS MessageItem";
}
