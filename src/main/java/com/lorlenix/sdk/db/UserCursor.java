/*
 * Cursor wrapper that turns the current row of an account query into a UserInfo, looking up each
 * column by name.
 */
package com.lorlenix.sdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.sdk.api.info.UserInfo;

public class UserCursor extends CursorWrapper {
    public UserCursor(Cursor cursor) {
        super(cursor);
    }

    /** The account of the current row. */
    public UserInfo getUserInfo() {
        // Reads only the current row, so the caller must move the cursor onto a row first.
        return new UserInfo(text("uid"), text("account"), text("pwd"), text("token"), text("loginType"), text("phone"),
                getLong(getColumnIndex("timestamp")));
    }

    private String text(String column) {
        return getString(getColumnIndex(column));
    }
}
