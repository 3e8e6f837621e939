/*
 * Keeps accounts saved on this device in an SQLite table keyed by uid. Every public method goes
 * through db(), which builds the open helper on first use and returns a writable database.
 * saveAccount replaces a whole row and restamps it, and updateToken changes only the token.
 * queryAll returns rows newest first for UserCursor to read.
 */
package com.lorlenix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.sdk.utils.AppHelper;

/**
 * Local accounts in SQLite, one row per uid, newest first.
 */
public class AccountDao {
    private static final String TABLE = "account";
    private static Context context;
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase db() {
        // A new helper is built whenever AppHelper returns a different context object, so the
        // helper follows the current app context.
        if (helper == null || context != AppHelper.getAppContext()) {
            context = AppHelper.getAppContext();
            helper = new SQLiteOpenHelper(context, "wy_account.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, account TEXT, pwd TEXT, token TEXT,"
                            + " loginType TEXT, phone TEXT, timestamp INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Every row, the latest saved first. */
    public static Cursor queryAll() {
        // rowid breaks ties between rows stamped in the same millisecond.
        return db().query(TABLE, null, null, null, null, null, "timestamp DESC, rowid DESC");
    }

    /** Inserts or replaces the row of uid and stamps it now. */
    public static void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("token", token);
        values.put("loginType", loginType);
        values.put("phone", phone);
        values.put("timestamp", System.currentTimeMillis());
        // CONFLICT_REPLACE removes any row with the same uid before inserting, so a field passed
        // as null overwrites the old value.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        // The timestamp is left unchanged, so a token refresh does not move the account up in
        // queryAll.
        db().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    public static int delete(String whereClause, String[] whereArgs) {
        // A null whereClause deletes every row; the result is the number of rows removed.
        return db().delete(TABLE, whereClause, whereArgs);
    }
}
