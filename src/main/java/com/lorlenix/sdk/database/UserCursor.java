package com.lorlenix.sdk.database;

import android.database.Cursor;

/** The same cursor as com.lorlenix.sdk.db.UserCursor, under the package some callers import. */
public class UserCursor extends com.lorlenix.sdk.db.UserCursor {
    public UserCursor(Cursor cursor) {
        super(cursor);
    }
}
