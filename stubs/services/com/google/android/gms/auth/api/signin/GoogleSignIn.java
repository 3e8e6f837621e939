// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn): the sign-in screen answers at
// once with the stand-in's Google account; its result is parsed here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String USER_ID = "100000000000000000001";
    static int signIns;

    /**
     * The options are ignored; every client signs in the same account.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("googleId") == null) {
            return new Task<>(null, new ApiException(12501));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("googleId"), data.getStringExtra("idToken")), null);
    }
}
