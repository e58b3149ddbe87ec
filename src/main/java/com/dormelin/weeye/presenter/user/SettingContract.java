package com.dormelin.weeye.presenter.user;

import com.dormelin.weeye.presenter.BasePresenter;
import com.dormelin.weeye.presenter.BaseView;

public interface SettingContract {

    interface Presenter extends BasePresenter {
        void setPushSound(int soundFlag);

        void switchTimeFormat(boolean is12Hour);

        void switchCallRing(boolean open);
    }

    interface View extends BaseView {
        /** Re-reads the saved settings into the switches. */
        void initView();

        void showLoading();

        /** success: the cloud saved the change. */
        void showSwitchTimeFormat(boolean success);

        void showSwitchCallRing(boolean success);
    }
}
