/*
 * Drives the reset step of adding a device. It reads the add-flow extras in initData, optionally
 * plays a reset prompt sound, and routes clickNext to the next screen by device type and
 * distribution type. For a chime, getChimeToken fetches a token and hands it to a new device
 * controller. It then joins the Wi-Fi named by chimeWifiName, retrying from a 10-second timer or a
 * connect error, and sends fixed AP credentials before opening the smart Wi-Fi screen. initData
 * must run first because it sets context, bundle and wifiHelper, and initSoundPlay sets soundResId
 * before the pool loads it.
 */
package com.dormelin.weeye.presenter.add;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.WifiConnectHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ResetDevicePresenter implements ResetDeviceContract.Presenter {
    /**
     * Bound to the looper of the thread that builds the presenter; SDK callbacks post view work
     * onto it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    public boolean isInsertReticle;
    private Bundle bundle;
    private Context context;
    private final ResetDeviceContract.View view;

    /***************  铃铛配网相关  *****************/
    private boolean isPlay;
    private int bellTypeID;  // 设备类型：可视门铃
    /**
     * Read from "DistributionType"; in clickNext, value 2 sends device type 2 to the config Wi-Fi
     * screen.
     */
    private int distributionType;
    /**
     * Falls back to 2 only when a bundle is given without the key; with no bundle at all it stays
     * 0.
     */
    private int deviceTypeID;  // 设备类型
    private WifiConnectHelper wifiHelper;
    /**
     * SSID the phone joins to reach the chime, taken from the "DEVICE_SNNUM" extra.
     */
    private String chimeWifiName;  // chime用
    /**
     * When true, initData leaves Wi-Fi as it is instead of switching it on.
     */
    private boolean isChimeChild;
    private WifiManager wifiManager;
    /**
     * Timeout for the current connect attempt; it is disposed at the start of each attempt and in
     * both connect callbacks, so at most one timer is pending.
     */
    private Disposable failDisposable;
    /**
     * Sent to the chime through setAp and also passed on to the smart Wi-Fi screen.
     */
    private static final String CHIME_DEFAULT_WIFI_NAME = "null#relay";
    private static final String CHIME_DEFAULT_WIFI_PWD = "null";
    private static final int MAX_RETRY_COUNT = 3; // 最多3次
    /**
     * Counts retries after the first try and is shared by the timer and error paths; with
     * MAX_RETRY_COUNT 3 the counts 0, 1 and 2 retry, so four tries are made before failure, and
     * only setChimeFailed resets it.
     */
    private int retryConnectChimeCount = 0;   // 当前重试次数
    /**
     * Wait after the phone joins the chime network before setAp is sent.
     */
    private static final int chimeApDelayTime = 6 * 1000;// ap连接的延时时长，6s

    /**************** msg sounds ********************/
    private SoundPool soundPool;
    private int soundID;
    /**
     * Returned by play so that clickSoundIcon can stop the running prompt.
     */
    private int streamID;
    private int soundResId;

    @Inject
    public ResetDevicePresenter(ResetDeviceContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
        // All extras are read only when a bundle exists; otherwise every field keeps its Java
        // default.
        if (bundle != null) {
            deviceTypeID = bundle.getInt("deviceTypeID", 2);
            bellTypeID = bundle.getInt("bellTypeID");
            distributionType = bundle.getInt("DistributionType");
            isInsertReticle = bundle.getBoolean("INSERTRETICLE", false);
            chimeWifiName = bundle.getString("DEVICE_SNNUM");
            isChimeChild = bundle.getBoolean("FLAG_CHIME", false);
        }
        wifiHelper = new WifiConnectHelper(context);
        if (!isChimeChild) {
            wifiHelper.openWifi();
        }
        wifiManager = wifiHelper.getWifiManager();
    }

    @Override
    public int getDeviceTypeID() {
        return deviceTypeID;
    }

    @Override
    public int getBellTypeID() {
        return bellTypeID;
    }

    /**
     * 获取token
     */
    @Override
    public void getChimeToken() {
        // On success the token is saved, pushed into a fresh controller and the Wi-Fi join starts;
        // onError posts a toast with the text for the error code.
        FenrofenUser.getInstance().getToken(new IGetTokenCallback() {
            @Override
            public void onSuccess(String token, int ulTimeStamp, int ulExpiresLeft) {
                Preference.getPreference().setToken(token);
                FenrofenDeviceController deviceController = new FenrofenDeviceController();
                deviceController.updateToken(token);
                // 更新Token成功后开始连Chime的ap
                connectChimeWifi(deviceController);
            }

            @Override
            public void onError(int errorCode, String error) {
                handler.post(() -> view.showToast(CommonUtils.getRequestDesc(context, errorCode)));
            }
        }, deviceTypeID);
    }

    @Override
    public void registerWifi() {
        wifiHelper.registerWifiChange();
    }

    @Override
    public void unRegisterWifi() {
        wifiHelper.unRegisterWifiChange();
    }

    /**
     * 连接chime开头的wifi，10s没连上就手动重试3次
     * @param deviceController
     */
    private void connectChimeWifi(FenrofenDeviceController deviceController) {
        // Cancels the timer of the previous attempt so an old timeout cannot start an extra retry.
        if (failDisposable != null) {
            failDisposable.dispose();
        }
        // Already on the chime network: AP setup runs at once, without the 6 s delay used after a
        // fresh join.
        if (wifiHelper.isCurrentWifi(chimeWifiName)) {
            setChimeAP(deviceController);
            return;
        }
        // 10s后没连上开始重连3次
        failDisposable = Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (retryConnectChimeCount < MAX_RETRY_COUNT) {
                        retryConnectChimeCount++;
                        connectChimeWifi(deviceController);
                    } else {
                        setChimeFailed();
                    }
                });

        wifiHelper.startScan();
        // Joins by name with an empty password.
        wifiHelper.connectByWifiName(chimeWifiName, "", 1, new WifiConnectHelper.IWifiConnectCallBack() {
            @Override
            public void onSuccess(String ssid) {
                // Stops the timeout so it cannot begin another attempt after this success.
                failDisposable.dispose();
                // ap连接成功，延时成功后开始发送ap配网命令
                handler.postDelayed(() -> setChimeAP(deviceController), chimeApDelayTime);
            }

            @Override
            public void onError() {
                failDisposable.dispose();
                // Same retry rule as the timer path, run on the handler.
                handler.post(() -> {
                    if (retryConnectChimeCount < MAX_RETRY_COUNT) {
                        retryConnectChimeCount++;
                        connectChimeWifi(deviceController);
                    } else {
                        setChimeFailed();
                    }
                });
            }
        });
    }

    /**
     * 通知Chime连上ap的信息
     * @param deviceController
     */
    private void setChimeAP(FenrofenDeviceController deviceController) {
        // On success the phone leaves the chime network, waits one second and opens the smart
        // Wi-Fi screen with a new bundle that holds the fixed credentials and DistributionType 2;
        // any failure shows the failure toast.
        deviceController.setAp(CHIME_DEFAULT_WIFI_NAME, CHIME_DEFAULT_WIFI_PWD, new FenrofenDeviceListener() {
            @Override
            public void onSuccess(String deviceUUID) {
                handler.post(() -> {
                    wifiHelper.disconnectWifi();  // 断开连接的wifi
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    view.dismissLoading();
                    Bundle bundle = new Bundle();
                    bundle.putString("wifi_name", CHIME_DEFAULT_WIFI_NAME);
                    bundle.putString("wifi_pwd", CHIME_DEFAULT_WIFI_PWD);
                    bundle.putInt("wifi_mode", 0);
                    bundle.putBoolean("smartConfig", false);
                    bundle.putInt("deviceTypeID", deviceTypeID);
                    bundle.putInt("DistributionType", 2);
                    view.goSmartWiFiActivity(bundle);
                });
            }

            @Override
            public void onFailed(String errorCode) {
                setChimeFailed();
            }
        });
    }

    /**
     * Resetting the counter gives the next getChimeToken call its full set of retries.
     */
    private void setChimeFailed() {
        handler.post(() -> {
            retryConnectChimeCount = 0;
            view.showToast(context.getString(R.string.toast_fail));
        });
    }

    /**
     * Toggles the saved play flag and the icon. Turning sound off stops the current stream;
     * turning it on either builds the pool, which plays on load because isPlay is now true, or
     * replays the sound already loaded.
     */
    @Override
    public void clickSoundIcon() {
        if(isPlay) {
            Preference.getPreference().setPlay(false);
            isPlay = false;
            view.switchSoundIcon(isPlay);
            if(soundPool != null)
                soundPool.stop(streamID);
        } else {
            Preference.getPreference().setPlay(true);
            isPlay = true;
            view.switchSoundIcon(isPlay);
            if(soundPool == null) {
                initSoundPool();
            } else {
                // Full volume on both channels, priority 0, no loop, normal rate.
                streamID = soundPool.play(soundID, 1f, 1f, 0, 0, 1f);
            }
        }
    }

    @Override
    public void clickNext() {
        // Device types other than 2, and type 2 with distribution type 2, go to config Wi-Fi
        // unless the type is 4, 5, 8 or 9. For example, type 3 goes there, while type 5, or type 2
        // with distribution type 1, falls through.
        if(deviceTypeID != 2 ||
                distributionType == 2) {
            if (deviceTypeID != 4 &&
                    deviceTypeID != 8 &&
                    deviceTypeID != 5 &&
                    deviceTypeID != 9) {
                view.goConfigWifiActivity(bundle);
                return;
            }
        }
        // In chime mode the router credentials are copied under the keys the next screen reads, in
        // the same bundle.
        if (bundle.getBoolean("FLAG_CHIME", false)) {
            String wifiName = bundle.getString("WIFINAME");
            String wifiPwd = bundle.getString("WIFIPWD");
            bundle.putString("wifi_name", wifiName);
            bundle.putString("wifi_pwd", wifiPwd);
            view.goDeviceOperationActivity(bundle);
        } else {
            view.goRouterWiFiActivity(bundle);
        }
    }

    @Override
    public void initSoundPlay() {
        soundResId = getSoundResId();
        isPlay = Preference.getPreference().isPlay();
        if(soundPool == null)
            initSoundPool();
    }

    @Override
    public void initSoundIcon() {
        isPlay = Preference.getPreference().isPlay();
        view.switchSoundIcon(isPlay);
    }

    @Override
    public void releasePool() {
        // Nulling the pool lets a later clickSoundIcon or initSoundPlay rebuild it.
        if(soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void initSoundPool() {
        // One stream at a time: on Lollipop and later through the builder with music-stream
        // attributes, on older versions through the constructor on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.media.SoundPool.Builder builder = new android.media.SoundPool.Builder();
            builder.setMaxStreams(1);
            android.media.AudioAttributes.Builder attrBuilder = new android.media.AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new android.media.SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        // Loading is asynchronous, so auto-play waits for the load-complete listener; when sound
        // is off, clickSoundIcon plays it later by soundID.
        soundID = soundPool.load(context, soundResId, 1);
        if(isPlay) {
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> streamID = soundPool.play( soundID, 1f, 1f, 0, 0, 1f));
        }
    }

    private int getSoundResId() {
            return R.raw.voice_0002_reset_camera;
    }
}
