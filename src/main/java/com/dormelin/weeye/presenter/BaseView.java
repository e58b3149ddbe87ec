/*
 * Calls a presenter may make on any view extending this: show a toast, hide loading.
 */
package com.dormelin.weeye.presenter;

public interface BaseView {
    void showToast(String msg);

    void dismissLoading();
}
