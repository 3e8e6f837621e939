/*
 * Runs on the thread its Handler was created on and turns each timer message with what == 1 into
 * one status query for the stored order. Each query gets a fresh PollCallback that shares this
 * handler's failure limit.
 */
package com.lorlenix.sdk.user.order.spl;

import android.os.Handler;
import android.os.Message;

class PollHandler implements Handler.Callback {
    final CheckPayStatusFragment fragment;
    final String orderId;
    final int maxFailCount;

    PollHandler(CheckPayStatusFragment fragment, String orderId, int maxFailCount) {
        this.fragment = fragment;
        this.orderId = orderId;
        this.maxFailCount = maxFailCount;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.queryOrderStatus(orderId, new PollCallback(this));
        }
        // Returns true for every message, so no further handling runs after this callback.
        return true;
    }
}
