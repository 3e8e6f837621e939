/*
 * Receives each poll reply for a PollHandler's fragment. A paid reply marks the payment successful
 * and finishes it at once, while failures add to the fragment's shared count until the handler's
 * limit ends the flow.
 */
package com.lorlenix.sdk.user.order.spl;

import com.lorlenix.sdk.api.listener.CallBackListener;

class PollCallback implements CallBackListener<String> {
    final PollHandler pollHandler;
    PollCallback(PollHandler pollHandler) {
        this.pollHandler = pollHandler;
    }

    @Override
    public void onSuccess(String data) {
        pollHandler.fragment.paySuccess = true;
        pollHandler.fragment.finishPayment();
    }

    @Override
    public void onFail(String data) {
        CheckPayStatusFragment.failCount++;
        // This is an equality test: with a limit of 6, the sixth failure finishes the flow, then
        // the count restarts at 0.
        if (CheckPayStatusFragment.failCount == pollHandler.maxFailCount) {
            pollHandler.fragment.finishPayment();
            CheckPayStatusFragment.failCount = 0;
        }
    }
}
