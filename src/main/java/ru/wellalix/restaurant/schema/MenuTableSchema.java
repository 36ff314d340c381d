/*
 * SQL to create, drop and insert into the MenuTable table.
 */
package ru.wellalix.restaurant.schema;

public final class MenuTableSchema {
    public static final String createSql = "CREATE TABLE MenuTable(" +
            "idendtificator TEXT PRIMARY KEY," +
            "active BOOLEAN," +
            "dtBegin TEXT," +
            "dtEnd TEXT," +
            "isDefault BOOLEAN," +
            "menuDateBegin INTEGER," +
            "menuDateEnd INTEGER," +
            "menuTimeBegin INTEGER," +
            "menuTimeEnd INTEGER," +
            "timeStamp TEXT," +
            "weekUse INTEGER," +
            "name TEXT)";
    public static final String dropSql = "DROP TABLE IF EXISTS MenuTable";
    /**
     * Binds five values in the order active, dtBegin, dtEnd, isDefault, name. The other columns,
     * idendtificator among them, are left NULL.
     */
    public static final String insertSql = "insert into MenuTable (active,dtBegin,dtEnd,isDefault,name) values(?,?,?,?,?)";
}
