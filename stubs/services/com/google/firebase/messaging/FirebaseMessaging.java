// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): a fixed registration token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        // A fixed token; Firebase fetches a token for each app install.
        return new Task<>("fcm-token-1", null);
    }
}
