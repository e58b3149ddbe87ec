package com.dormelin.weeye.presenter.setting;

import com.dormelin.weeye.presenter.BasePresenter;
import com.dormelin.weeye.presenter.BaseView;

/**
 * Contract between the firmware upgrade screen and UpdateDevicePresenter.
 */
public interface UpdateDeviceContract {

    interface Presenter extends BasePresenter {
        void getDeviceParams();

        void checkNewFirmware();

        void startDeviceUpgrade();

        /** type 0: one quiet probe; type 1: report every reading and retry on failure. */
        void getDeviceUpgradePercent(int type);
    }

    interface View extends BaseView {
        void showDeviceParams(boolean success);

        void showCheckNewFirmware(boolean hasNew);

        /** code: 1 started, 2 HTTP 403, 3 HTTP 501, 0 any other failure. */
        void ShowStartDeviceUpgrade(int code);

        void showDeviceUpgradePercent(int percent);

        void showDeviceRebootProgress(int progress);

        void showUpgradeFailed();

        void showUpgradeFinished();

        boolean isViewClose();
    }
}
