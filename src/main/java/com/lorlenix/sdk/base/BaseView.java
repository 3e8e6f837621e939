/*
 * View contract tied to a presenter type, which is handed in through setPresenter.
 */
package com.lorlenix.sdk.base;

public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
