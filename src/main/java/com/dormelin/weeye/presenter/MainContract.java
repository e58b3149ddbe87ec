/*
 * Contract between the main screen and MainPresenter. The presenter checks for app updates and new
 * messages and hands the view its red-dot state. The view exposes its toolbar images, selected tab
 * and fragment manager, and registers its own exit receiver.
 */
package com.dormelin.weeye.presenter;

import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.dormelin.weeye.util.UpdateAppUtils;
import com.fenrofen.sdk.bean.CameraInfo;

import java.util.ArrayList;

public interface MainContract {

    interface Presenter extends BasePresenter {
        void checkUpdateApp();

        void getMessageHas();

        UpdateAppUtils getUpdateManager();
    }

    interface View extends BaseView {
        void setRedDot(boolean hasMsg, boolean hasSysMsg);

        void showAddDeviceView();

        void showMultiView(boolean show, ArrayList<CameraInfo> deviceList);

        ImageView getRightImageView();

        ImageView getLeftImageView();

        int getTabSelect();

        void migrateData();

        FragmentManager getViewFragmentManager();

        void registerExitAppReceiver();
    }
}
