/*
 * initData shows the account, photo and nickname from FenrofenUser's cached UserInfo, skipping
 * each step when there is no user, and the photo also when it has no URL. setPushSound shows
 * loading and sends the flag; on either result it hides loading and toasts, and only a failure
 * re-reads the view.
 */
package com.dormelin.weeye.presenter.user;

import android.content.Context;
import android.os.Bundle;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;

import javax.inject.Inject;

/**
 * Fills the account tab from the signed-in user and saves its push sound switch.
 */
public class AccountPresenter implements AccountContract.Presenter {
    private final AccountContract.View view;
    private Context context;

    @Inject
    public AccountPresenter(AccountContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Context context, Bundle bundle) {
        // Kept so setPushSound's failure path can turn error codes into messages.
        this.context = context;
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        if (user != null) {
            view.setUserAccount(user.getUserAccount());
        }
        initProfilePhoto();
        initNickname();
    }

    @Override
    public void initProfilePhoto() {
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        // A null URL leaves the current photo in place instead of clearing it.
        if (user != null && user.getImageUrl() != null) {
            view.setProfilePhoto(user.getImageUrl());
        }
    }

    @Override
    public void initNickname() {
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        if (user != null) {
            // The nickname is passed even when null; the view decides how to show it.
            view.setNickname(user.getNickName());
        }
    }

    @Override
    public void setPushSound(int soundFlag) {
        view.showLoading();
        FenrofenUser.getInstance().setPushSound(soundFlag, new IResultCallback() {
            @Override
            public void onSuccess() {
                view.dismissLoading();
                // Toasts through CommonUtils, since this view has no showToast.
                CommonUtils.showToast(R.string.toast_set_success);
            }

            @Override
            public void onError(int errorCode, String error) {
                view.dismissLoading();
                CommonUtils.showToast(CommonUtils.getRequestDesc(context, errorCode));
                // The saved flag is unchanged, so this puts the switch back.
                view.initView();
            }
        });
    }
}
