/*
 * Contract between the account tab and AccountPresenter. Unlike the other views here, this View
 * does not extend BaseView, so it declares its own dismissLoading and has no showToast.
 */
package com.dormelin.weeye.presenter.user;

import com.dormelin.weeye.presenter.BasePresenter;

public interface AccountContract {

    interface Presenter extends BasePresenter {
        void initProfilePhoto();

        void initNickname();

        void setPushSound(int soundFlag);
    }

    interface View {
        void setProfilePhoto(String profilePhotoUrl);

        void setUserAccount(String account);

        void setNickname(String nickname);

        void showLoading();

        void dismissLoading();

        /** Re-reads the saved settings into the switches. */
        void initView();
    }
}
