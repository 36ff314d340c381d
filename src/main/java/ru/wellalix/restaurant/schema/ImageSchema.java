/*
 * Unlike the other schemas here, its create statement uses IF NOT EXISTS, so it does not fail on
 * an existing table.
 */
package ru.wellalix.restaurant.schema;

public final class ImageSchema {
    public static final String createSql = "CREATE TABLE IF NOT EXISTS Image(" +
            "idendtificator TEXT," +
            "name TEXT," +
            "timeStamp TEXT)";
    public static final String dropSql = "DROP TABLE IF EXISTS Image";
}
