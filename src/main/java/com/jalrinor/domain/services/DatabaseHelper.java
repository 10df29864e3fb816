/*
 * Defines the SQLite schema for customers, addresses, routes, products, units and audits, and
 * keeps one static helper through which the services read and write. open must run before
 * getDatabase or query, because both go through the static instance. query turns its arguments
 * into strings and runs them as bound parameters of a raw SQL query on the writable database. The
 * tables are created in one pass of onCreate the first time the version 1 database file is opened.
 */
package com.jalrinor.domain.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database and its schema. The application opens one instance, which every
 * service shares, so loaders running in parallel never create the schema twice. The rows arrive
 * through the company's exchange, which is not part of this code.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * onCreate runs these statements in array order. No table declares a foreign key, so links
     * such as route_point.route_id hold only as far as the inserted rows keep them. audit and
     * audit_item use AUTOINCREMENT, so SQLite never reuses the id of a deleted row there.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
            "CREATE TABLE shipping_address (id INTEGER PRIMARY KEY, customer_id INTEGER NOT NULL, name TEXT NOT NULL)",
            "CREATE TABLE route (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE route_point (id INTEGER PRIMARY KEY, route_id INTEGER NOT NULL, shipping_address_id INTEGER NOT NULL)",
            "CREATE TABLE product_category (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
            "CREATE TABLE product (id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT NOT NULL, mml INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE unit_of_measure (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
            "CREATE TABLE product_uom (id INTEGER PRIMARY KEY, product_id INTEGER NOT NULL, uom_id INTEGER NOT NULL, count_in_base REAL NOT NULL DEFAULT 1)",
            "CREATE TABLE audit (id INTEGER PRIMARY KEY AUTOINCREMENT, document_date INTEGER NOT NULL, route_id INTEGER NOT NULL,"
                    + " route_point_id INTEGER NOT NULL, shelf_percentage INTEGER NOT NULL, note TEXT NOT NULL)",
            "CREATE TABLE audit_item (id INTEGER PRIMARY KEY AUTOINCREMENT, audit_id INTEGER NOT NULL, product_id INTEGER NOT NULL,"
                    + " product_uom_id INTEGER NOT NULL, price REAL NOT NULL, count INTEGER NOT NULL, on_shelf INTEGER NOT NULL, faces INTEGER NOT NULL)"
    };

    /**
     * Set by open; a second call to open replaces it with a new helper.
     */
    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        // The file is named jalrinor.db, version 1, with the default cursor factory;
        // SQLiteOpenHelper does not open the file or run onCreate until the first
        // getWritableDatabase.
        super(context, "jalrinor.db", null, 1);
    }

    public static void open(Context context) {
        // Only builds the helper; the database file is untouched until getDatabase is called.
        sInstance = new DatabaseHelper(context);
    }

    public static SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper caches the opened database, so repeated calls share one connection, and
        // the first call on a new file runs onCreate.
        return sInstance.getWritableDatabase();
    }

    /**
     * The caller owns the returned Cursor and must close it. Each argument goes through
     * String.valueOf, so the long 7 binds as "7".
     */
    static Cursor query(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        // Values bind to the ? placeholders in the order they were passed.
        return getDatabase().rawQuery(sql, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so one failing statement rolls back
        // every table created before it.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
