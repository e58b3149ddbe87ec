/*
 * Keeps the camera square's device list in step with the account. postDeviceListData fetches the
 * devices, and bindDeviceData flattens them into deviceList, applies the saved order, publishes
 * the owned cameras and gives the view the cameras eligible for the multi-view. The two delete
 * methods remove a device remotely, then drop it locally from deviceList, the saved order, the
 * update list and its per-serial sound and video preferences before notifying the adapters. The
 * constructor calls initData itself, so the list and both adapters exist before any request.
 */
package com.dormelin.weeye.presenter.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.receiver.GlobalPhoneReceiver;
import com.dormelin.weeye.service.PreviewService;
import com.dormelin.weeye.util.AppUtil;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.DeviceMangerUtils;
import com.dormelin.weeye.util.NetUtil;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.adapter.CameraSquareAdapter;
import com.dormelin.weeye.view.adapter.CameraSquareDragAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class CameraSquarePresenter implements CameraSquareContract.Presenter {
    private final String TAG = "=====CameraSquarePresenter";
    /**
     * One list instance, cleared and refilled on each fetch; getDeviceList hands out this same
     * reference.
     */
    private ArrayList<BaseDeviceInfo> deviceList;
    private CameraSquareAdapter adapter;
    private CameraSquareDragAdapter cameraSquareDragAdapter;

    private CameraSquareContract.View view;
    /**
     * Only the first successful fetch during this presenter's life reports the current Wi-Fi to
     * GlobalPhoneReceiver.
     */
    private boolean isFirstGetDeviceList = true;
    /**
     * Starts true before any fetch; it is recomputed on each fetch and set false when a delete
     * empties the list.
     */
    private boolean haveDevice = true;
    /**
     * Opened lazily on the first delete, as is mVideoPreferences.
     */
    private SharedPreferences mSoundPreferences;
    private SharedPreferences mVideoPreferences;
    private final PreferenceUtils preferenceUtils;
    private Context context;

    @Inject
    public CameraSquarePresenter(CameraSquareContract.View view) {
        this.view = view;
        context = this.view.getViewContext();
        preferenceUtils = PreferenceUtils.getInstance().init(context);
        initData(context, null);
    }

    public CameraSquareAdapter getAdapter() {
        return adapter;
    }

    public CameraSquareDragAdapter getDragAdapter() {
        return cameraSquareDragAdapter;
    }

    @Override
    public void postDeleteDevice(BaseDeviceInfo info) {
        // Offline: shows a toast and reports failure code 0 without sending a request.
        if (!NetUtil.isConnected(context)) {
            CommonUtils.showToast(context.getString(R.string.toast_network_error));
            view.showRemoveDeviceFailed(0);
            return;
        }
        FenrofenUser.getInstance().deleteDevice(info.getDeviceID(), info.getDevTypeID(), new IResultCallback() {
            @Override
            public void onError(int errcode, String errmsg) {
                view.showRemoveDeviceFailed(errcode);
            }

            @Override
            public void onSuccess() {
                // Removes the first entry with the same serial and breaks at once, so iteration
                // does not continue over the changed list.
                for (BaseDeviceInfo infos : deviceList) {
                    if(infos.getSnNum().equals(info.getSnNum())) {
                        deviceList.remove(infos);
                        break;
                    }
                }
                CameraInfo currentCamera = FenrofenApplication.getInstance().currentFloatCamera;
                // 删除的设备正在悬浮窗预览时关闭悬浮窗
                if(currentCamera != null && currentCamera.getSnNum().equals(info.getSnNum())
                        && AppUtil.isServiceRunning(context.getApplicationContext(), PreviewService.class.getName())) {
                    PreviewService.stopFloatWindow(context);
                }
                // Here chimes count towards the size, unlike in haveDevice(FenrofenDevice).
                if(deviceList.size() <= 0) {
                    haveDevice = false;
                }
                if(FenrofenApplication.getInstance().updateSnList.contains(info.getSnNum())) {
                    FenrofenApplication.getInstance().updateSnList.remove(info.getSnNum());
                }
                // Saves the order again so the deleted serial is no longer in it.
                CommonUtils.saveDeviceListOrder(deviceList);
                view.refreshDeviceList();

                if(mSoundPreferences == null)
                    mSoundPreferences = context.getSharedPreferences("SOUNDINFOS", Context.MODE_PRIVATE);
                // Per-device sound and video settings are keyed by serial number, so both are
                // cleared.
                mSoundPreferences.edit().remove(info.getSnNum()).apply();
                if(mVideoPreferences == null)
                    mVideoPreferences = context.getSharedPreferences("videoType_Preference", Context.MODE_PRIVATE);
                mVideoPreferences.edit().remove(info.getSnNum()).apply();
                adapter.notifyDataSetChanged();
                cameraSquareDragAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void deleteChime(BaseDeviceInfo info) {
        // Removes a chime by device ID and repeats the local cleanup of postDeleteDevice, without
        // the network pre-check or the floating preview check.
        FenrofenUser.getInstance().removeChime(info.getDeviceID(), new IResultCallback() {
            @Override
            public void onSuccess() {
                for (BaseDeviceInfo infos : deviceList) {
                    if(infos.getSnNum().equals(info.getSnNum())) {
                        deviceList.remove(infos);
                        break;
                    }
                }
                if(deviceList.size() <= 0) {
                    haveDevice = false;
                }
                if(FenrofenApplication.getInstance().updateSnList.contains(info.getSnNum())) {
                    FenrofenApplication.getInstance().updateSnList.remove(info.getSnNum());
                }
                CommonUtils.saveDeviceListOrder(deviceList);
                view.refreshDeviceList();
                if(mSoundPreferences == null)
                    mSoundPreferences = context.getSharedPreferences("SOUNDINFOS", Context.MODE_PRIVATE);
                mSoundPreferences.edit().remove(info.getSnNum()).apply();
                if(mVideoPreferences == null)
                    mVideoPreferences = context.getSharedPreferences("videoType_Preference", Context.MODE_PRIVATE);
                mVideoPreferences.edit().remove(info.getSnNum()).apply();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                view.showRemoveDeviceFailed(errcode);
            }
        });
    }

    @Override
    public void postDeviceListData() {
        Logger.i(TAG, "拉取设备列表...");
        FenrofenUser.getInstance().getDeviceList(new IDevListCallback() {
            @Override
            public void onSuccess(FenrofenDevice fenrofenDevice) {
                Logger.i(TAG, "拉取成功");
                // Door bells or voice bells set the door flag and clear the first-add flag; with
                // neither, the door flag is cleared.
                if(fenrofenDevice.getDoorBells().size() > 0 || fenrofenDevice.getVoiceBells().size() > 0) {
                    //添加门铃
                    preferenceUtils.setDoorIsExist(true);
                    if(preferenceUtils.getFirstAddDoor()){
                        //首次添加门铃
                        preferenceUtils.setFirstAddDoor(false);
                    }
                } else {
                    preferenceUtils.setDoorIsExist(false);
                }
                bindDeviceData(fenrofenDevice);
            }

            @Override
            public void onError(int errno, String errmsg) {
                Logger.i(TAG, "拉取失败" + errmsg);
                view.showPostDeviceFailed(errno);
            }

        });
    }

    /**
     * Keeps a camera only if its relay license ID is empty or it is shared as a friend. For
     * example, an owned camera with a non-empty relay ID is dropped.
     */
    private List<CameraInfo> getWithoutChimeSub(List<CameraInfo> cameraInfoList) {
        List<CameraInfo> list = new ArrayList<>();
        for (CameraInfo cameraInfo : cameraInfoList) {
            if (TextUtils.isEmpty(cameraInfo.getRelayLicenseID())
                    || cameraInfo.isAsFriend()) {
                list.add(cameraInfo);
            }
        }
        return list;
    }

    private void bindDeviceData(FenrofenDevice device) {
        // haveDevice ignores chimes, so an account with only chimes gives false here even though
        // deviceList will not be empty.
        haveDevice = haveDevice(device);
        haveBell(device);

        deviceList.clear();
        // Chimes are added first and unfiltered, followed by the other categories with their
        // relay-linked owned cameras removed.
        deviceList.addAll(device.getChimes());
        deviceList.addAll(getWithoutChimeSub(device.getIpcs()));
        deviceList.addAll(getWithoutChimeSub(device.getDoorBells()));
        deviceList.addAll(getWithoutChimeSub(device.getVoiceBells()));
        deviceList.addAll(getWithoutChimeSub(device.getFourthGenerations()));
        deviceList.addAll(getWithoutChimeSub(device.getBatteryCameras()));
        deviceList.addAll(getWithoutChimeSub(device.getFlightCameras()));
        deviceList.addAll(getWithoutChimeSub(device.getNvrs()));
        CommonUtils.getDeviceListOrder(deviceList);

        // Every entry, chimes included, is cast to CameraInfo; friend-shared cameras are left out
        // of the list given to DeviceMangerUtils.
        ArrayList<CameraInfo> cameraList = getMyCameras(deviceList);
        DeviceMangerUtils.getInstance().setList(cameraList);

        if(isFirstGetDeviceList) {
            GlobalPhoneReceiver.getInstance().setTriggerType("2");
            GlobalPhoneReceiver.getInstance().changeWifi(NetUtil.getConnectWifiInfo(context));
            isFirstGetDeviceList = false;
        }
        // Collections.copy needs a destination at least as long as the source, so the copy is
        // pre-filled with nulls of equal size.
        ArrayList<BaseDeviceInfo> resultList = new ArrayList<>(Arrays.asList(new BaseDeviceInfo[deviceList.size()]));
        Collections.copy(resultList,deviceList);
        // Removal uses equals, leaving IPCs, door bells, fourth-generation, battery and flight
        // cameras for the multi-view.
        resultList.removeAll(device.getChimes());
        resultList.removeAll(device.getVoiceBells());
        resultList.removeAll(device.getNvrs());
        ArrayList<CameraInfo> connectList = new ArrayList<>();
        for (BaseDeviceInfo info : resultList) {
            connectList.add((CameraInfo) info);
        }
        // The flag follows deviceList, not connectList, so a chimes-only list turns the multi-view
        // on with an empty camera list.
        if (deviceList.size() > 0){
            view.showMultiView(true, connectList);
        } else {
            view.showMultiView(false, connectList);
        }
        view.refreshDeviceList();
    }

    private ArrayList<CameraInfo> getMyCameras(ArrayList<BaseDeviceInfo> list) {
        ArrayList<CameraInfo> cameraList = new ArrayList<>();
        for (BaseDeviceInfo info : list) {
            CameraInfo cameraInfo = (CameraInfo) info;
            if(!cameraInfo.isAsFriend()) {
                cameraList.add(cameraInfo);
            }
        }
        return cameraList;
    }

    @Override
    public void initData(Context context, Bundle bundle) {
        deviceList = new ArrayList<>();
        adapter = new CameraSquareAdapter(view);
        cameraSquareDragAdapter = new CameraSquareDragAdapter(view);
    }

    public ArrayList<BaseDeviceInfo> getDeviceList() {
        // Passes the list through the saved-order helper again on every call before returning it.
        CommonUtils.getDeviceListOrder(deviceList);
        return deviceList;
    }

    public boolean isHaveDevice() {
        return haveDevice;
    }

    private boolean haveDevice(FenrofenDevice device) {
        // Any non-chime category with at least one device makes this true.
        if(device.getIpcs().size() > 0 || device.getDoorBells().size() > 0
                || device.getFlightCameras().size() > 0 || device.getFourthGenerations().size() > 0
                || device.getNvrs().size() > 0 || device.getVoiceBells().size() > 0
                || device.getBatteryCameras().size() > 0) {
            return true;
        }
        return false;
    }

    private void haveBell(FenrofenDevice device) {
        // Door bells or voice bells set the shared have-bell preference, which is cleared
        // otherwise.
        if(device.getDoorBells().size() > 0 || device.getVoiceBells().size() > 0) {
            PreferenceUtils.getInstance().setHaveBell(true);
        } else {
            PreferenceUtils.getInstance().setHaveBell(false);
        }
    }
}
