/*
 * Common entry of every presenter: initData gets the screen's context and arguments.
 */
package com.dormelin.weeye.presenter;

import android.content.Context;
import android.os.Bundle;

public interface BasePresenter {
    void initData(Context context, Bundle bundle);
}
