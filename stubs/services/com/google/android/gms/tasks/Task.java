// Stand-in for Google Play services Task (com.google.android.gms.tasks): already finished; listeners run on the main looper.
package com.google.android.gms.tasks;

import standin.Device;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        if (exception != null) {
            // Wraps in a plain RuntimeException, where the real Task throws
            // RuntimeExecutionException, so catches of that type miss it here.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        Device.post(() -> listener.onComplete(this));
        return this;
    }
}
