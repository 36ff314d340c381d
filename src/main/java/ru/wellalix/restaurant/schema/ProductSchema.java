/*
 * SQL to create and drop the Product table, which has 20 columns and is keyed by idendtificator.
 * Like the other plain CREATE TABLE statements here, createSql fails on an existing table, so
 * dropSql must run first when rebuilding.
 */
package ru.wellalix.restaurant.schema;

public final class ProductSchema {
    public static final String createSql = "CREATE TABLE Product(" +
            "idendtificator TEXT PRIMARY KEY," +
            "active BOOLEAN," +
            "autoChoice BOOLEAN," +
            "maxMods INTEGER, " +
            "minMods INTEGER, " +
            "name TEXT, " +
            "parentID TEXT," +
            "isWeight BOOLEAN, " +
            "isFreePrice BOOLEAN, " +
            "isEnPrepCnt BOOLEAN, " +
            "type INTEGER, " +
            "fastCode INTEGER, " +
            "count REAL, " +
            "comment TEXT," +
            "decEnabled BOOLEAN," +
            "image TEXT," +
            "minPrice REAL," +
            "minPriceIsAbs INTEGER," +
            "taxId TEXT," +
            "unit TEXT" +
            ")";
    public static final String dropSql = "DROP TABLE IF EXISTS Product";
}
