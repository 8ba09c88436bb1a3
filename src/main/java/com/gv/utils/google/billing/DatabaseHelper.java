/*
 * Opens the SQLite file gv_orders.db at schema version 1 and, on its first creation, hands each
 * class listed in TABLES to Dao.createTable so that class gets its table.
 */
package com.gv.utils.google.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gv.db.Dao;

/**
 * The order store's database: the tables of the annotated classes below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final Class<?>[] TABLES = { Company.class, Developer.class, Purchase.class };

    public DatabaseHelper(Context context) {
        super(context, "gv_orders.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
        for (Class<?> table : TABLES) {
            Dao.createTable(db, table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
