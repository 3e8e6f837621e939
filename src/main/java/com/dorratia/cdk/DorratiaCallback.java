/*
 * Callbacks the kit uses to deliver results to the game. Init, login and pay each have their own
 * success code, so a caller must compare against the matching constant and not against 0.
 */
package com.dorratia.cdk;

public interface DorratiaCallback {
    int INIT_SUCCESS = 0;
    int LOGIN_SUCCESS = -997;
    int PAY_SUCCESS = -996;
    int FAIL = -1;

    void onInitResult(int initRes, String resMsg);

    void onLoginResult(int loginRes, LoginParams loginData);

    void onSwitchAccount(LoginParams loginData);

    void onLogout();

    void onPayResult(int payRes, String resMsg);

    void onExit();

    void onGamePay(Boolean gamePayState);
}
