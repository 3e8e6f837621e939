package com.lorlenix.sdk.fusion;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorlenix.sdk.utils.LogUtils;

/**
 * Push messages and token updates are only written to the log here; nothing is forwarded.
 */
public class WyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Any exception while reading the payload is caught and logged, so a malformed message
        // cannot crash the service.
        try {
            if (remoteMessage != null) {
                // Check if message contains a data payload.
                if (remoteMessage.getData().size() > 0) {
                    LogUtils.warn("firebase onMessage:" + remoteMessage.getData());
                }

                // Check if message contains a notification payload.
                if (remoteMessage.getNotification() != null) {
                    LogUtils.warn("Message Notification Body: " + remoteMessage.getNotification().getBody());
                }
            }
        } catch (Exception e) {
            LogUtils.debug("fire base onMessageReceived error:" + e);
        }

    }


    /**
     * Called if the FCM registration token is updated, and when it is initially generated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is only logged and is not passed on from this method.
        try {
            if (!TextUtils.isEmpty(token)) {
                LogUtils.info("firebase onNewToken:" + token);
            }
        } catch (Exception e) {
            LogUtils.debug("fire base onNewToken error:" + e);
        }
    }


}
