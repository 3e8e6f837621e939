// Stand-in for the Google Sign-In client (com.google.android.gms.auth.api.signin.GoogleSignInClient).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import standin.Device;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        // Always succeeds; each sign-in gets a fresh numbered token.
        return Device.screen("com.google.android.gms.auth.GOOGLE_SIGN_IN", started -> Device.result(Activity.RESULT_OK,
                new Intent().putExtra("googleId", GoogleSignIn.USER_ID)
                        .putExtra("idToken", "google-id-token-" + (++GoogleSignIn.signIns))));
    }
}
