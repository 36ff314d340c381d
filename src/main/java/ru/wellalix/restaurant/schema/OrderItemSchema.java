/*
 * SQL to create, drop and insert into the OrderItem table, which has 26 columns and is keyed by
 * idendtificator.
 */
package ru.wellalix.restaurant.schema;

public final class OrderItemSchema {
    public static final String createSql = "CREATE TABLE OrderItem(" +
            "idendtificator TEXT PRIMARY KEY," +
            "count REAL," +
            "init_count REAL," +
            "dateAdd TEXT," +
            "isDone BOOLEAN," +
            "later INTEGER," +
            "menuID TEXT," +
            "modID TEXT," +
            "parentID TEXT," +
            "price REAL," +
            "prodID TEXT," +
            "status INTEGER," +
            "orderID TEXT," +
            "comment TEXT," +
            "sum REAL," +
            "discID TEXT," +
            "rowProdId TEXT," +
            "rowProdCount REAL," +
            "discPerc REAL," +
            "discSum REAL," +
            "courseNum INTEGER," +
            "courseDelay INTEGER," +
            "guestNum INTEGER," +
            "minPrice REAL," +
            "taxId TEXT," +
            "totalSum REAL)";
    public static final String dropSql = "DROP TABLE IF EXISTS OrderItem";
    /**
     * Takes twelve values, bound in the order count, dateAdd, isDone, later, menuID, modID,
     * parentID, price, prodID, status, orderID, totalSum. Every other column, including
     * idendtificator, courseNum and guestNum, stays NULL.
     */
    public static final String insertSql = "INSERT INTO OrderItem (count, dateAdd, isDone, later, menuID, modID, parentID, price, prodID, status, orderID, totalSum) values(?,?,?,?,?,?,?,?,?,?,?,?)";
}
