/*
 * Runs Google sign-in and passes the result into the SDK login flow. onCreate reads the caller's
 * request code from the intent and the client id from resources; with a valid id on a fresh start,
 * it builds options that request email, id and an id token, then launches the sign-in screen
 * behind a loading dialog. When the sign-in result arrives, success finishes the screen and sends
 * the account id and id token either to FusionLoginManager (when the request code is
 * REQUEST_CODE_BIND) or to FusionSdk.login; failure reports to the global login listener and
 * finishes.
 */
package com.lorlenix.sdk.fusion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.loading.LoadingManager;
import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.LogUtils;

public class GoogleLoginActivity extends FragmentActivity {

    public static int REQUEST_CODE_ACCOUNT = 1001;
    public static int REQUEST_CODE_SIGN_IN = 1002;
    public static int REQUEST_CODE_BIND = 1003;
    /**
     * Static, so it keeps the options from the most recently configured instance.
     */
    public static GoogleSignInOptions signInOptions;
    public GoogleSignInClient signInClient;
    public String clientId = "";
    /**
     * Holds the caller's code from the intent, which is separate from the onActivityResult
     * parameter of the same name; the code reads it through this.requestCode.
     */
    public int requestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppHelper.getResourceId("wy_activity_login", "layout"));

        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }

        // The client id is used both to request the id token and as the client id passed to the
        // login calls.
        clientId = AppHelper.getString2(AppHelper.getResourceId("wy_google_client_id", "string"));
        // An empty or "0" client id means none is configured. The failure goes to the login
        // listener and the screen closes. A recreated screen waits for the sign-in already open.
        if (!TextUtils.isEmpty(clientId) && !clientId.equals("0")) {
            if (savedInstanceState == null) {
                configureClient(clientId);
            }
        } else {
            if (WyMiddle.sLoginCallbackListener != null) {
                WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",googleClientID is null");
            }
            finish();
        }
    }

    /**
     * Requests an id token for this client id, so the token can be checked by a backend using that
     * id.
     */
    private void configureClient(String clientId) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(clientId)
                .build();

        signInOptions = gso;
        signInClient = GoogleSignIn.getClient(this, gso);

        launchSignIn();
    }

    private void showProgress() {
        LoadingManager.getInstance().show(this);
    }

    private void hideProgress() {
        LoadingManager.getInstance().dismissDialog();
    }

    /**
     * Needs signInClient, which only configureClient sets, so it must not be called before
     * configureClient.
     */
    public void launchSignIn() {
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
        // The loading dialog stays up until onActivityResult hides it.
        showProgress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("google onActivityResult: " + requestCode + " " + resultCode + "  " + data);
        // Results with any other request code skip the sign-in handling but still hide the loading
        // dialog.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in was cancelled or failed; its status
                // code is logged.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Result code 2 marks success for whoever started this screen, and it is set
                // before finish so it is delivered.
                setResult(2);
                finish();

                // A REQUEST_CODE_BIND launch links the account through an OAuth login; any other
                // code logs in normally. Both calls pass a null activity, because this screen is
                // already finishing.
                if (this.requestCode == REQUEST_CODE_BIND){
                    FusionLoginManager.getInstance().loginWithOauth(null, "google", clientId, account.getId(), account.getIdToken());
                }else {
                    FusionSdk.getInstance().login(null, "google", clientId, account.getId(), account.getIdToken());
                }

            } catch (ApiException e) {
                LogUtils.debug("google signInResult:failed code=" + e.getStatusCode());
                if (WyMiddle.sLoginCallbackListener != null) {
                    WyMiddle.sLoginCallbackListener.onFail(AppHelper.getString2(AppHelper.getResourceId("wy_login_fail", "string")) + ",msg:" + e);
                }
                finish();
            }
        }
        // Runs after both success and failure, so the dialog shown by launchSignIn is always
        // dismissed.
        hideProgress();
    }

}
