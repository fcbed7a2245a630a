/*
 * Opens the SQLite database topvpn.db at schema version 1. When the database is first created, it
 * creates the mobile_usage table, with a date column and three bandwidth columns.
 */
package io.rendatia.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MobileUsageDbHelper extends SQLiteOpenHelper {
    
    public MobileUsageDbHelper(Context context) {
	super(context, "topvpn.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mobile_usage " +
            "(_id INTEGER PRIMARY KEY," +
            "date INTEGER," +
            "app_bw INTEGER," +
            "device_bw_since_boot INTEGER," +
            "device_daily_bw INTEGER" +
            ")");
    }

    public void onUpgrade(SQLiteDatabase db , int oldVersion, int newVersion) {
        // nop
    }
    
/**
 * Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws when the stored version
 * is higher than 1; here a downgrade leaves the schema unchanged.
 */
@Override
public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
}
}
