package com.telletro.showvide.db.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvideo.activity.MyApplicationProxy;

/**
 * Access to the login table of the app's database; the login screen writes the row, the rest of
 * the app reads it.
 */
public class LoginService {
    public static final String DB_NAME = "showvideo.db";
    private static final String[] COLUMNS = {"userid", "username", "password", "myGold", "myIntegral", "myIntegralDou", "servermark"};

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE login (userid TEXT PRIMARY KEY, username TEXT, password TEXT, myGold TEXT,"
                    + " myIntegral TEXT, myIntegralDou TEXT, servermark TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Opens the app's database; the caller closes it. A null context means the application's. */
    public static SQLiteDatabase getDatabase(Context context) {
        if (context == null) {
            context = MyApplicationProxy.getInstance().getApplication();
        }
        return new Helper(context.getApplicationContext()).getWritableDatabase();
    }

    /** The stored login, or null when nobody is logged in. */
    public LoginEntity getLoginInfo(Context context) {
        try (SQLiteDatabase db = getDatabase(context);
             Cursor c = db.query("login", COLUMNS, null, null, null, null, null, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            LoginEntity entity = new LoginEntity();
            entity.userid = c.getString(0);
            entity.username = c.getString(1);
            entity.password = c.getString(2);
            entity.myGold = c.getString(3);
            entity.myIntegral = c.getString(4);
            entity.myIntegralDou = c.getString(5);
            entity.servermark = c.getString(6);
            return entity;
        }
    }
}
