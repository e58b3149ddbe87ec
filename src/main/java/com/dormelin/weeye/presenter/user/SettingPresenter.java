/*
 * Each switch goes straight to FenrofenUser, and the cloud's answer comes back to the view. The
 * push sound change shows loading and a toast, and on failure re-reads the saved settings. The
 * time format and call ring changes just report true or false through their own show methods,
 * leaving the reaction to the view.
 */
package com.dormelin.weeye.presenter.user;

import android.content.Context;
import android.os.Bundle;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IResultCallback;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

/**
 * Saves the settings screen's account-wide switches on the cloud.
 */
public class SettingPresenter implements SettingContract.Presenter {
    private final SettingContract.View view;
    private Context context;

    public SettingPresenter(SettingContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Context context, Bundle bundle) {
        // setPushSound needs this context for its toast strings and error descriptions. Call
        // initData before it, or the success toast throws NullPointerException.
        this.context = context;
    }

    @Override
    public void setPushSound(int soundFlag) {
        view.showLoading();
        FenrofenUser.getInstance().setPushSound(soundFlag, new IResultCallback() {
            @Override
            public void onSuccess() {
                view.dismissLoading();
                view.showToast(context.getString(R.string.toast_set_success));
            }

            @Override
            public void onError(int errorCode, String error) {
                view.dismissLoading();
                view.showToast(CommonUtils.getRequestDesc(context, errorCode));
                // The saved flag is unchanged, so this puts the switch back.
                view.initView();
            }
        });
    }

    @Override
    public void switchTimeFormat(boolean is12Hour) {
        // No loading is shown here, and the view gets only success or failure, not the error code.
        FenrofenUser.getInstance().setTimeFormat(is12Hour, new IResultCallback() {
            @Override
            public void onSuccess() {
                view.showSwitchTimeFormat(true);
            }

            @Override
            public void onError(int errorCode, String error) {
                view.showSwitchTimeFormat(false);
            }
        });
    }

    @Override
    public void switchCallRing(boolean open) {
        FenrofenUser.getInstance().setCallRing(open, new IResultCallback() {
            @Override
            public void onSuccess() {
                view.showSwitchCallRing(true);
            }

            @Override
            public void onError(int errorCode, String error) {
                view.showSwitchCallRing(false);
            }
        });
    }
}
