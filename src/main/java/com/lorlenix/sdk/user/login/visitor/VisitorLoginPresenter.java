/*
 * Declares the two ways a visitor login screen can start: re-check a saved account, or create a
 * new visitor account.
 */
package com.lorlenix.sdk.user.login.visitor;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BasePresenter;

public interface VisitorLoginPresenter extends BasePresenter {
    /**
     * 登陆指定账户
     */
    void loginWithSavedAccount(UserInfo accountInfo);

    /**
     * 登陆游客账户
     */
    void loginAsVisitor();
}
