package com.game.mobile.dababases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local record of paid orders.
 */
public class RechargeTable extends SQLiteOpenHelper {

    private static final String DB_NAME = "tr_game_sdk.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "recharge";
    private static RechargeTable instance;

    private RechargeTable(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized RechargeTable getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeTable(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "username TEXT, amount TEXT, order_id TEXT UNIQUE, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a paid order once; the same order id again is ignored.
     */
    public void add(String username, String amount, String orderId) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("amount", amount);
        values.put("order_id", orderId);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
