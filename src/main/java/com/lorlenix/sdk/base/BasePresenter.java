/*
 * Presenter contract with one no-argument start method for implementers to define.
 */
package com.lorlenix.sdk.base;

public interface BasePresenter {
    void start();
}
