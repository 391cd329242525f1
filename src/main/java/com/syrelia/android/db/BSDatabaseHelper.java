/*
 * Keeps a one-table SQLite store of share keys. The helper creates share_keys on first open,
 * clearKeys wipes it, and insertKey adds one row. Each insert gets a new autoincrement id, so the
 * same key inserted twice becomes two rows.
 */
package com.syrelia.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the key of the article share in progress.
 */
public class BSDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "share_key.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_KEYS = "share_keys";

    public BSDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_KEYS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, share_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearKeys() {
        // A null where clause deletes every row in the table.
        getWritableDatabase().delete(TABLE_KEYS, null, null);
    }

    public void insertKey(String key) {
        ContentValues values = new ContentValues();
        values.put("share_key", key);
        getWritableDatabase().insert(TABLE_KEYS, null, values);
    }
}
