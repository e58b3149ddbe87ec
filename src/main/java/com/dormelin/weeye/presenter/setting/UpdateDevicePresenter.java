/*
 * Drives a device firmware-upgrade screen: it checks for newer firmware, starts the upgrade, polls
 * the upgrade percentage, then waits for the device to reboot and report the new version. SDK
 * callbacks from FenrofenUser post message codes to one Handler, whose callback turns each code
 * into a call on the view. The upgrade info fetched by checkNewFirmware is kept in a field that
 * startDeviceUpgrade, getSerVersionName and queryRebootIsFinish read later, so the check must
 * succeed before them. The reboot phase shares curRebootProgress, isUpdateSuccess and a
 * CountDownTimer between timer ticks, version queries and the closing animation, and finish
 * cancels the timer, the animator and pending messages.
 */
package com.dormelin.weeye.presenter.setting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;

import java.util.Random;

import javax.inject.Inject;

import org.json.JSONException;

public class UpdateDevicePresenter extends SettingPresenter implements UpdateDeviceContract.Presenter {

    /**
     * Set only by a successful checkNewFirmware and read without a null check by
     * startDeviceUpgrade, getSerVersionName and queryRebootIsFinish, so those calls need a
     * successful check first.
     */
    private DeviceUpgradeInfo deviceUpgradeInfo;

    //成功获取到最新的固件版本号
    private final int MSG_GET_UPDATE_DATA_SUCCESS = 1001;
    //获取最新的固件版本号失败
    private final int MSG_GET_UPDATE_DATA_FAILED = 1002;
    //固件升级成功
    private final int MSG_UPDATE_FIRMWARE_SUCCESS = 1003;
    //固件升级失败
    private final int MSG_UPDATE_FIRMWARE_FAILED = 1004;
    //获取固件升级百分比成功
    private final int MSG_GET_UPDATE_PROGRESS_SUCCESS = 1005;
    //获取固件升级百分比失败
    private final int MSG_GET_UPDATE_PROGRESS_FAILED = 1006;
    //重新获取固件升级百分比
    private final int MSG_RETRY_GET_UPDATE_PROGRESS = 1007;
    //获取DeviceParams成功
    private final int MSG_GET_DEVICE_PARAMS_SUCCESS = 2001;
    //获取DeviceParams失败
    private final int MSG_GET_DEVICE_PARAMS_FAILED = 2002;
    //设备重启中
    private final int MSG_UPDATE_FIRMWARE_REBOOT_PROGRESS = 3001;
    //固件重启成功
    private final int MSG_UPDATE_FIRMWARE_REBOOT_SUCCESS = 3002;
    /**
     * Marks the reboot timer running out before the device reported the new firmware version.
     */
    private final int MSG_UPDATE_FIRMWARE_REBOOT_OVER_TIME = 3003;

    public DeviceUpgradeInfo getDeviceUpgradeInfo() {
        return deviceUpgradeInfo;
    }

    /**
     * 升级失败再次请求服务器次数
     */
    private int mFailedCount = 100;
    /**
     * Read when a percent query fails: at 90 or more the failure is reported as 100 percent
     * instead of retried. It changes here only through the setter and the reset to 60 when the
     * finishing animation reaches 100.
     */
    private int curProgress;
    /**
     * Shared reboot bar value: it starts at 60, timer ticks raise it, and both the overtime path
     * and the end of the finishing animation put it back to 60 so the next run starts from there.
     */
    private int curRebootProgress = 60;
    private ValueAnimator valueAnimator;
    /**
     * Gates onTick and onFinish; startReboot-check clears it, while reboot success and overtime
     * both set it so those guards stop posting further reboot messages.
     */
    private boolean isUpdateSuccess = false;

    public int getCurProgress() {
        return curProgress;
    }

    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
    }

    /**
     * Every SDK callback in this class reports through this Handler; for the upgrade and percent
     * codes, msg.obj carries an int result.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_UPDATE_DATA_SUCCESS:
                    view.showCheckNewFirmware(true);
                    break;
                case MSG_GET_UPDATE_DATA_FAILED:
                    view.showCheckNewFirmware(false);
                    break;
                case MSG_UPDATE_FIRMWARE_SUCCESS:
                    // obj is 1 here, posted only by the upgrade success callback.
                    view.ShowStartDeviceUpgrade((int) msg.obj);
                    break;
                case MSG_UPDATE_FIRMWARE_FAILED:
                    // obj is 2 for an HTTP 403, 3 for an HTTP 501 and 0 for any other failure; the
                    // view receives the code unchanged.
                    view.ShowStartDeviceUpgrade((int) msg.obj);
                    break;
                case MSG_GET_UPDATE_PROGRESS_SUCCESS:
                    view.showDeviceUpgradePercent((int) msg.obj);
                    break;
                // Nothing is shown and no retry is scheduled, so percent polling stops here.
                case MSG_GET_UPDATE_PROGRESS_FAILED:
                    break;
                case MSG_RETRY_GET_UPDATE_PROGRESS:
                    // Type 1 keeps the retry counting and reporting every percent, including 0 and
                    // 100.
                    getDeviceUpgradePercent(1);
                    break;
                case MSG_GET_DEVICE_PARAMS_SUCCESS:
                    view.showDeviceParams(true);
                    break;
                case MSG_GET_DEVICE_PARAMS_FAILED:
                    view.showDeviceParams(false);
                    break;
                case MSG_UPDATE_FIRMWARE_REBOOT_PROGRESS:
                    // Each tick that is not yet at 100 also fires a version query; that query
                    // posts the success code only when the device reports the new version.
                    queryRebootIsFinish();
                    view.showDeviceRebootProgress(curRebootProgress);
                    break;
                case MSG_UPDATE_FIRMWARE_REBOOT_SUCCESS:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    isUpdateSuccess = true;
                    // Fills the bar from wherever the reboot progress stopped, for example 72, up
                    // to 100.
                    startCompleteLeftProgress(curRebootProgress);
                    break;
                case MSG_UPDATE_FIRMWARE_REBOOT_OVER_TIME:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Setting the flag here as well makes the guards in onTick and onFinish skip
                    // posting anything more for this run.
                    isUpdateSuccess = true;
                    curRebootProgress = 60;
                    view.showUpgradeFailed();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; this Handler has no
            // override, so nothing more happens.
            return false;
        }
    });

    /**
     * Most callbacks check isViewClose on this view before posting, so results arriving after the
     * screen closes are dropped.
     */
    UpdateDeviceContract.View view;

    @Inject
    public UpdateDevicePresenter(UpdateDeviceContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Context context, Bundle bundle) {
        super.initData(context, bundle);
    }

    @Override
    public void getDeviceParams() {
        // The DeviceParams argument is not used; only success or failure reaches the view.
        FenrofenUser.getInstance().getDeviceParams(new IGetDeviceParamsCallback() {
            @Override
            public void onSuccess(DeviceParams deviceParams) {
                if (handler != null && !view.isViewClose()) {
                    handler.sendEmptyMessage(MSG_GET_DEVICE_PARAMS_SUCCESS);
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                if (handler != null && !view.isViewClose()) {
                    handler.sendEmptyMessage(MSG_GET_DEVICE_PARAMS_FAILED);
                }
            }
        });
    }

    @Override
    public void checkNewFirmware() {
        // Uses the params cached by SettingPresenter; with none cached the method returns without
        // any callback to the view.
        DeviceParams deviceParams = getCacheDeviceParams();
        if (deviceParams == null) {
            return;
        }
        String firmwareCode = deviceParams.getFirmwareCode();
        FenrofenUser.getInstance().checkNewFirmwareForDev(firmwareCode, cameraInfo.getSnNum(),cameraInfo.getTp(), new ICheckNewFirmwareForDevCallback() {
            @Override
            public void onSuccess(DeviceUpgradeInfo upgradeInfo) {
                // Stored before posting so the view's success handling can read it through
                // getDeviceUpgradeInfo.
                deviceUpgradeInfo = upgradeInfo;
                // Unlike the other callbacks, these two post without checking the handler or
                // whether the view is closed.
                handler.sendEmptyMessage(MSG_GET_UPDATE_DATA_SUCCESS);
            }

            @Override
            public void onError(int errorCode, String error) {
                handler.sendEmptyMessage(MSG_GET_UPDATE_DATA_FAILED);
            }
        });
    }

    @Override
    public void startDeviceUpgrade() {
        // Requires deviceUpgradeInfo from an earlier successful checkNewFirmware; its URL and new
        // version are passed straight to the SDK.
        FenrofenUser.getInstance().startDeviceUpgrade(deviceUpgradeInfo.getUpgradeUrl(), deviceUpgradeInfo.getNewVersion(), new IDeviceUpgradeCallback() {
            @Override
            public void onSuccess() {
                Logger.i(TAG, "------>upgrade success:");
                if (handler != null && !view.isViewClose()) {
                    // Clears the update-available flag on the camera info and hands it back to the
                    // SDK before telling the view.
                    cameraInfo.setUpdateVersion(false);
                    FenrofenUser.getInstance().setCameraInfo(cameraInfo);
                    Message message = Message.obtain();
                    message.obj = 1;
                    message.what = MSG_UPDATE_FIRMWARE_SUCCESS;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                Logger.i(TAG, "------>upgrade failed:" + error);
                if (handler != null && !view.isViewClose()) {
                    try {
                        // The error text is parsed as JSON for an http_code: 403 yields 2, 501
                        // yields 3, and any other code or a parse failure falls through to the
                        // generic code 0 below.
                        BaseJSONObject jsonObject = new BaseJSONObject(error);
                        int http_code = jsonObject.getInt("http_code");
                        if (http_code == 403) {
                            Message message = Message.obtain();
                            message.obj = 2;
                            message.what = MSG_UPDATE_FIRMWARE_FAILED;
                            handler.sendMessage(message);
                            return;
                        } else if (http_code == 501) {
                            Message message = Message.obtain();
                            message.obj = 3;
                            message.what = MSG_UPDATE_FIRMWARE_FAILED;
                            handler.sendMessage(message);
                            return;
                        }
                    } catch (JSONException e) {
                        Logger.e(getClass().getName(), e.getMessage());
                    }

                    Message message = Message.obtain();
                    message.obj = 0;
                    message.what = MSG_UPDATE_FIRMWARE_FAILED;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public void getUpdateProgressDelay() {
        // First poll after 1000 ms, using type 1 so failures retry and every percent is shown.
        handler.postDelayed(() -> getDeviceUpgradePercent(1), 1000);
    }

    @Override
    public void getDeviceUpgradePercent(int type) {
        FenrofenUser.getInstance().getDeviceUpgradePercent(new IDeviceUpgradePercentCallback() {
            @Override
            public void onSuccess(int percent) {
                System.out.println("xxxupgrade getDeviceUpgradePercent success:" + percent);
                if (handler != null && !view.isViewClose()) {
                    if (type == 0 && (percent <= 0 || percent >= 100)) {
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = MSG_GET_UPDATE_PROGRESS_SUCCESS;
                    msg.obj = percent;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                System.out.println("xxxupgrade getDeviceUpgradePercent failed:" + errorCode + " " + error + " " + curProgress);
                if (handler != null && !view.isViewClose()) {
                    if (type == 0) {
                        return;
                    }
                    // A failure at curProgress 90 or above is reported as 100 percent rather than
                    // retried.
                    if (curProgress >= 90) {
                        Message msg = Message.obtain();
                        msg.what = MSG_GET_UPDATE_PROGRESS_SUCCESS;
                        msg.obj = 100;
                        handler.sendMessage(msg);
                    } else if (mFailedCount < 0) {
                        handler.sendEmptyMessage(MSG_GET_UPDATE_PROGRESS_FAILED);
                    } else {
                        Logger.i(TAG, "------>upgrade percent failed:重新获取进度：mFailedCount" + mFailedCount);
                        mFailedCount--;
                        handler.sendEmptyMessageDelayed(MSG_RETRY_GET_UPDATE_PROGRESS, 1000);
                    }
                }
            }
        });
    }

    /**
     * 获取固件软件版本号
     *
     * @return String
     */
    public String getSerVersionName() {
        // Returns the part after the last dash, so "a-b-c" gives "c" and a version without a dash
        // comes back whole; an empty array only occurs when the string is all dashes.
        String newVersion = deviceUpgradeInfo.getNewVersion();
        if (newVersion != null) {
            String[] str = newVersion.split("-");
            if (str.length == 0) return "";
            return str[str.length - 1];
        }
        return "";
    }

    /***************************设备开始重启************************************/
    /**
     * 开始检测是否重启
     */
    public void startQueryReboot() {
        // Clearing the flag re-enables the guards in onTick and onFinish, and any earlier timer is
        // cancelled so only one reboot wait runs.
        isUpdateSuccess = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 120 s at 4 s intervals gives about 30 ticks. Each tick adds 0 or 1 starting from 60, so
        // the bar stays below 100 and only the device reporting the new version ends the wait
        // early.
        countDownTimer = new CountDownTimer(120000, 4000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i(TAG, "reboot timer remaining: " + millisUntilFinished / 1000);
                // Ticks post nothing once the view is closed or success or overtime has set the
                // flag.
                if (!view.isViewClose() && !isUpdateSuccess) {
                    Random random = new Random();
                    // nextInt(2) is 0 or 1.
                    curRebootProgress += random.nextInt(2);
                    System.out.println("xxxupgrade startQueryReboot onTick:" + curRebootProgress);
                    if (curRebootProgress >= 100) {
                        handler.sendEmptyMessage(MSG_UPDATE_FIRMWARE_REBOOT_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(MSG_UPDATE_FIRMWARE_REBOOT_PROGRESS);
                    }
                }
            }

            @Override
            public void onFinish() {
                Logger.i(TAG, "reboot timer done!");
                System.out.println("xxxupgrade startQueryReboot onFinish:" + curRebootProgress + " " + isUpdateSuccess);
                // Overtime is reported only if no success or overtime was handled first.
                if (!view.isViewClose() && !isUpdateSuccess) {
                    handler.sendEmptyMessage(MSG_UPDATE_FIRMWARE_REBOOT_OVER_TIME);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Non-null exactly while a reboot wait is running; queryRebootIsFinish uses that to ignore
     * replies once success or overtime has cancelled and cleared it.
     */
    private CountDownTimer countDownTimer;

    /**
     * 查询是否重启成功
     */
    public void queryRebootIsFinish() {
        // Asks for the device's current firmware version by device ID; a query is sent on each
        // progress tick, so replies may overlap.
        FenrofenUser.getInstance().getDeviceFirmwareVersion(cameraInfo.getDeviceID(), new IStringResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (handler != null && !view.isViewClose()) {
                    try {
                        BaseJSONObject jsonObject = new BaseJSONObject(result);
                        String devVersion = jsonObject.optBaseJSONObject("result").optString("devVersion");
                        BaseJSONObject capabilityObject = jsonObject.optBaseJSONObject("result").optBaseJSONObject("capability");
                        int protocolVersion = jsonObject.optBaseJSONObject("result").optInt("protocolVersion");
                        System.out.println("xxxupgrade queryRebootIsFinish:" + devVersion + " " + deviceUpgradeInfo.getNewVersion());
                        // A reply arriving after the timer was cancelled and cleared is ignored,
                        // which keeps a late match from posting success a second time.
                        if (countDownTimer != null) {
                            // The match is exact string equality with the full new version, not
                            // the trimmed form from getSerVersionName.
                            if (devVersion.equals(deviceUpgradeInfo.getNewVersion())) {
                                // This local shadows the inherited cameraInfo field. The
                                // capability values go to the object FenrofenUser returns, not to the
                                // presenter's field.
                                CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
                                cameraInfo.setProtocolVersion(protocolVersion);
                                // Each capability flag defaults to -1 when absent; "caps" holds a
                                // JSON string that is parsed again below to read the individual
                                // flags.
                                cameraInfo.setVer(capabilityObject.optInt("ver", -1));
                                String caps = capabilityObject.optString("caps");
                                BaseJSONObject json = new BaseJSONObject(caps);
                                cameraInfo.setVtk(json.optInt("vtk", -1));
                                cameraInfo.setFcr(json.optInt("fcr", -1));
                                cameraInfo.setDcb(json.optInt("dcb", -1));
                                cameraInfo.setMd(json.optInt("md", -1));
                                cameraInfo.setPtz(json.optInt("ptz", -1));
                                cameraInfo.setTmpr(json.optInt("tmpr", -1));
                                cameraInfo.setHmd(json.optInt("hmd", -1));
                                cameraInfo.setPir(json.optInt("pir", -1));
                                cameraInfo.setCst(json.optInt("cst", -1));
                                cameraInfo.setGeo(json.optInt("geo", -1));
                                cameraInfo.setNst(json.optInt("nst", -1));
                                cameraInfo.setEvs(json.optInt("evs", -1));
                                cameraInfo.setVst(json.optInt("vst", -1));
                                cameraInfo.setBtl(json.optInt("btl", -1));
                                cameraInfo.setCse(json.optInt("cse", -1));
                                cameraInfo.setDnm(json.optInt("dnm", -1));
                                cameraInfo.setLed(json.optInt("led", -1));
                                cameraInfo.setSvc(json.optInt("svc", -1));
                                cameraInfo.setCs2(json.optInt("cs2", -1));
                                cameraInfo.setBps(json.optInt("bps", -1));
                                cameraInfo.setWfs(json.optInt("wfs", -1));
                                cameraInfo.setFlt(json.optInt("flt", -1));
                                cameraInfo.setRng(json.optInt("rng", -1));
                                cameraInfo.setPwm(json.optInt("pwm", -1));
                                cameraInfo.setSd(json.optInt("sd", -1));
                                cameraInfo.setOta(json.optInt("ota", -1));
                                cameraInfo.setHms(json.optInt("hms", -1));
                                cameraInfo.setShd(json.optInt("shd", -1));
                                cameraInfo.setFlp(json.optInt("flp", -1));
                                cameraInfo.setLcd(json.optInt("lcd", -1));
                                cameraInfo.setDlk(json.optInt("dlk", -1));
                                cameraInfo.setDor(json.optInt("dor", -1));
                                cameraInfo.setLgt(json.optInt("lgt", -1));
                                cameraInfo.setChe(json.optInt("che", -1));
                                cameraInfo.setSlp(json.optInt("slp", -1));
                                cameraInfo.setVec(json.optInt("vec", -1));
                                cameraInfo.setBcd(json.optInt("bcd", -1));
                                cameraInfo.setPtr(json.optInt("ptr", -1));
                                cameraInfo.setPdt(json.optInt("pdt", -1));
                                cameraInfo.setCct(json.optInt("cct", -1));
                                cameraInfo.setEcs(json.optInt("ecs", -1));
                                cameraInfo.setRel(json.optInt("rel", -1));
                                cameraInfo.setEsd(json.optInt("esd", -1));
                                cameraInfo.setAlp(json.optInt("alp", -1));
                                cameraInfo.setSpp(json.optInt("spp", -1));
                                cameraInfo.setLtl(json.optInt("ltl", -1));
                                cameraInfo.setP2p(json.optInt("p2p", -1));
                                cameraInfo.setOvc(json.optInt("ovc", -1));
                                cameraInfo.setRen(json.optInt("ren", -1));
                                cameraInfo.setWkp(json.optInt("wkp", -1));
                                cameraInfo.setRoi(json.optInt("roi", -1));
                                cameraInfo.setAfq(json.optInt("afq", -1));
                                cameraInfo.setCrm(json.optInt("crm", -1));
                                cameraInfo.setFcd(json.optInt("fcd", -1));
                                cameraInfo.setSla(json.optInt("sla", -1));
                                cameraInfo.setTtp(json.optInt("ttp", -1));
                                cameraInfo.setMpc(json.optInt("mpc", -1));
                                cameraInfo.setPlp(json.optInt("plp", -1));
                                cameraInfo.setPlv(json.optInt("plv", -1));
                                // Success is posted before the local broadcast, so the bar
                                // animation starts even for listeners that react to the camera
                                // status refresh.
                                handler.sendEmptyMessage(MSG_UPDATE_FIRMWARE_REBOOT_SUCCESS);
                                Intent intent = new Intent("fenrofen.camera.status_RESH");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }

                    } catch (JSONException ignored) {
                    }
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                // Query errors are only logged; the timer keeps ticking and the next tick queries
                // again.
                System.out.println("xxxError:" + error);
            }
        });
    }

    /**
     * Runs a linear one-second animation from startProgress to 100, updating the view on each
     * frame; for a start of 85 the bar covers the last 15 points within that second.
     */
    public void startCompleteLeftProgress(int startProgress) {
        valueAnimator = ValueAnimator.ofInt(startProgress, 100);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            view.showDeviceRebootProgress(value);
            // On reaching 100 both progress values return to 60 before the view is told the
            // upgrade finished.
            if (value == 100) {
                curProgress = 60;
                curRebootProgress = 60;
                view.showUpgradeFinished();
            }
        });
        valueAnimator.start();
    }

    public void finish() {
        // Passing null removes every pending message and posted runnable, including the delayed
        // progress retry and the delayed first poll.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Cancelling before the animation reaches 100 skips showUpgradeFinished and leaves the
        // progress fields at their current values.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }
}
