/*
 * Presenter behind the first login screen: it hands itself to the view on construction, forwards
 * each open request back to the view, and reads saved accounts from the database.
 */
package com.lorlenix.sdk.user.login.first;

import com.lorlenix.sdk.db.AccountDao;
import com.lorlenix.sdk.db.UserCursor;
import com.lorlenix.sdk.api.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FirstLoginPresenterImpl implements FirstLoginPresenter {

    private FirstLoginView view;

    public FirstLoginPresenterImpl(FirstLoginView view,
                                   FirstLoginModel model) {
        this.view = view;
        // This call fills the fragment's presenter field, so this presenter must be built before
        // the fragment's view is created.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public List<UserInfo> loadAccounts() {
        List<UserInfo> accounts = new ArrayList<>();
        // Reads every row in cursor order; the finally block closes the cursor even when reading
        // throws.
        UserCursor cursor = new UserCursor(AccountDao.queryAll());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                accounts.add(cursor.getUserInfo());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }

    @Override
    public void openAccountLogin() {
        view.openAccountLogin(true);
    }

    @Override
    public void openVisitorLogin() {
        view.openVisitorLogin();
    }

    @Override
    public void openPhoneLogin() {
        view.openPhoneLogin();
    }
}
