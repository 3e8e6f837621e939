package com.lorlenix.sdk.database;

/** The same store as com.lorlenix.sdk.db.AccountDao, under the package some callers import. */
public class AccountDao extends com.lorlenix.sdk.db.AccountDao {
}
