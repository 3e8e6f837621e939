// Stand-in for the Huawei HMF Task (com.huawei.hmf.tasks.Task): already finished; listeners run on the main looper.
package com.huawei.hmf.tasks;

import standin.Device;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    /**
     * Built already finished, with a result or an exception; HMF tasks finish later, when the
     * service answers.
     */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (exception == null) {
            Device.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            Device.post(() -> listener.onFailure(exception));
        }
        return this;
    }
}
