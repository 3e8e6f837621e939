/*
 * Generic callback: onSuccess carries a typed result, onFail only a message.
 */
package com.lorlenix.sdk.api.listener;

public interface CallBackListener<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
