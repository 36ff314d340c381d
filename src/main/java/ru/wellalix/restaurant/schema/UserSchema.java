/*
 * SQL for the User table. The insert binds name, password and active in that order.
 */
package ru.wellalix.restaurant.schema;

public final class UserSchema {
    /**
     * The statements below are built at class initialization, so assigning this field later does
     * not change them.
     */
    public static String tableName = "User";
    public static final String createSql = "CREATE TABLE " + tableName + " ( " +
            "identificator TEXT PRIMARY KEY," +
            "name TEXT," +
            "password TEXT," +
            "active TEXT);";
    public static final String dropSql = "DROP TABLE IF EXISTS " + tableName;
    public static final String insertSql = "insert into " + tableName + " (name,password,active) values(?,?,?)";
}
