package com.syrelia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: the logged-in user's data and cached server data.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "rednews.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USER = "user_data";
    private static final String TABLE_CACHE = "cache";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Removes the stored user data, as when the login has expired. */
    public void clearUserData() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }

    /** Removes the cached data, as on logout. */
    public void clearCache() {
        getWritableDatabase().delete(TABLE_CACHE, null, null);
    }
}
