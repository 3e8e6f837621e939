/*
 * Base RxJava observer for server calls. onNext stores the reply as text, and subclasses then call
 * getBody to parse it. Errors are only logged, prefixed with the optional tag.
 */
package com.lorlenix.sdk.api;

import com.google.gson.Gson;
import com.lorlenix.sdk.utils.LogUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * Base observer of every server call: onNext keeps the reply text once, getBody parses it.
 */
public abstract class WyObserver<T> implements Observer<T> {
    private String tag = "";
    private String text;

    public WyObserver() {
    }

    public WyObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onNext(T t) {
        try {
            // ResponseBody.string reads and closes the one-shot body, so its text is kept here. If
            // reading fails, text keeps its earlier value, which is null on a first call.
            text = t instanceof ResponseBody ? ((ResponseBody) t).string() : String.valueOf(t);
        } catch (Exception e) {
            LogUtils.log(tag + " read body: " + e);
        }
    }

    /** The reply parsed into clazz, or null when it is empty or not JSON of that shape. */
    protected <R> R getBody(Class<R> clazz) {
        try {
            // A new Gson is built on every call, so repeated getBody calls parse the same stored
            // text again.
            return new Gson().fromJson(text, clazz);
        } catch (Exception e) {
            LogUtils.log(tag + " parse body: " + e);
            return null;
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.log(tag + " request error: " + e);
    }

    @Override
    public void onComplete() {
    }
}
