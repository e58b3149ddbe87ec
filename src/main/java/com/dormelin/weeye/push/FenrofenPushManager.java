/*
 * Registers the device with one push provider from a fallback queue chosen by the user's country,
 * uploads that provider's token to the backend with delayed retries, undoes the active provider's
 * registration, and routes notification taps to screens. The single shared instance keeps the
 * state: initPush builds the queue and calls pollPush, which takes providers off it until an
 * enable method reports support and records that provider in currentPushType. Token fetches and
 * uploads schedule RxJava timers in compositeDisposable and advance shared retry counters.
 * releasePush cancels those timers, resets the counters and unregisters currentPushType.
 * bindVivoAlias uses the context stored by initPush, so it needs initPush to have run first.
 */
package com.dormelin.weeye.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.google.firebase.iid.FirebaseInstanceId;
import com.heytap.mcssdk.PushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.weeye.R;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.TagAliasOperatorHelper;
import com.dormelin.weeye.view.activity.device.BellCallActivity;
import com.dormelin.weeye.view.activity.message.DeviceShareMessageActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.message.SystemMessageActivity;
import com.dormelin.weeye.view.activity.user.LoginActivity;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class FenrofenPushManager {
    private static final String TAG = FenrofenPushManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same queue,
     * retry counters and current provider.
     */
    private static FenrofenPushManager manager = new FenrofenPushManager();
    private static final String CODE_CN = "CN";
    /**
     * Backend error code that stops upload retries in uploadToken, because resending cannot
     * succeed until the user logs in again.
     */
    private static final int CODE_LOGINOUT = 1023; //token已失效，请重新登录
    /**
     * Set only by initPush and read by bindVivoAlias; it stays null until initPush has been
     * called.
     */
    private Context mContext;
    /**
     * Providers not yet tried, in priority order; initPush fills it and pollPush consumes it from
     * the head.
     */
    private Queue<PushType> pushTypeQueue = new LinkedList<>();

    /**
     * Delay in seconds before the next FCM token retry, starting at 0 and growing by intervalTime
     * after each retry fires; only releasePush sets it back to 0.
     */
    private int getTokenRetryTime = 0;
    /**
     * Upload retry delay and count are one set for all provider types, so upload failures for any
     * provider count toward the same cap until releasePush resets them.
     */
    private int uploadTokenRetryTime = 0;
    private int intervalTime = 5;
    private int maxRetryCount = 5;
    private int getTokenRetryCount = 0;
    private int uploadTokenRetryCount = 0;
    /**
     * Holds the retry timers and the Huawei token task so releasePush can cancel all of them with
     * one clear().
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Provider that pollPush or getFcmRetry last selected; releasePush unregisters only this one.
     */
    private PushType currentPushType = PushType.GOOGLE;

    public enum PushType {
        GOOGLE, HUAWEI, XIAOMI, OPPO, VIVO, JPUSH;

        /**
         * Numeric provider code sent to the backend by uploadToken. GOOGLE has no case and keeps
         * the default 1, so for example HUAWEI sends 2, VIVO 7 and JPUSH 0.
         */
        int getType() {
            int type = 1;
            switch (this) {
                case HUAWEI:
                    type = 2;
                    break;
                case XIAOMI:
                    type = 3;
                    break;
                case OPPO:
                    type = 4;
                    break;
                case VIVO:
                    type = 7;
                    break;
                case JPUSH:
                    type = 0;
                    break;
            }
            return type;
        }
    }

    private FenrofenPushManager() {

    }

    public static FenrofenPushManager getInstance() {
        return manager;
    }

    /**
     * Rebuilds the queue from scratch on each call; with no stored user info the queue stays empty
     * and no provider is registered.
     */
    public void initPush(Context context) {
        mContext = context;
        pushTypeQueue.clear();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String countryCode = userInfo.getCountryCode();
        // Outside CN only Google and Huawei are candidates, ordered by FenrofenSmartSdk.pushPriority
        // (0 puts Huawei first). Inside CN the vendor channels are tried instead. JPush is
        // appended in both cases as the final fallback.
        if (!countryCode.equals(CODE_CN)) {
            if (FenrofenSmartSdk.pushPriority == 0) {
                pushTypeQueue.add(PushType.HUAWEI);
                pushTypeQueue.add(PushType.GOOGLE);
            } else {
                pushTypeQueue.add(PushType.GOOGLE);
                pushTypeQueue.add(PushType.HUAWEI);
            }
        } else {
            pushTypeQueue.add(PushType.HUAWEI);
            pushTypeQueue.add(PushType.XIAOMI);
            pushTypeQueue.add(PushType.OPPO);
            pushTypeQueue.add(PushType.VIVO);
        }
        pushTypeQueue.add(PushType.JPUSH);
        // Starts the selection at the head of the queue just built.
        pollPush(context);
    }

    /**
     * Tries providers until one reports support. Because enableJpush always returns true and JPUSH
     * is queued last, the recursion ends at JPush at the latest. Example outside CN with
     * pushPriority 1 on a device with neither Play services nor Huawei support: GOOGLE returns
     * false, HUAWEI returns false, then JPUSH is enabled and becomes currentPushType.
     */
    private void pollPush(Context context) {
        currentPushType = pushTypeQueue.poll();
        if (currentPushType == null) {
            return;
        }
        boolean support = false;
        switch (currentPushType) {
            case GOOGLE:
                support = enableGooglePush(context);
                break;
            case HUAWEI:
                support = enableHuaweiPush(context);
                break;
            case XIAOMI:
                support = enableXiaomiPush(context);
                break;
            case OPPO:
                support = enableOppoiPush(context);
                break;
            case VIVO:
                support = enableVivoiPush(context);
                break;
            case JPUSH:
                support = enableJpush(context);
                break;
        }
        // Support means only that the device can use the provider, not that a token arrived, so a
        // later token failure does not move on to the next queued provider; the only fallback
        // after that point is the one in getFcmRetry.
        if (!support) {
            pollPush(context);
        }
    }

    /**
     * Fetches the Huawei token on the io scheduler rather than the caller's thread. An empty token
     * is not uploaded, and an ApiException is only logged.
     */
    private boolean enableHuaweiPush(Context context) {
        if (PushUtils.isSuportHuaweiPush(context)) {
            compositeDisposable.add(Observable.just(0)
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(integer -> {
                        try {
                            // The app id comes from the AGConnect configuration under
                            // "client/app_id"; the token is requested for the "HCM" scope.
                            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                            Log.i(TAG, "get huawei token:" + token);
                            if (!TextUtils.isEmpty(token)) {
                                uploadToken(context, token, PushType.HUAWEI);
                            }
                        } catch (ApiException e) {
                            Log.e(TAG, "get huawei token failed, " + e);
                        }
                    }));
            // Returns true as soon as support is detected, before the background token fetch has
            // finished.
            return true;
        }
        return false;
    }

    private boolean enableGooglePush(Context context) {
        // Support is judged by Play services availability; the FCM token itself arrives
        // asynchronously through getFCMToken.
        if (PushUtils.isSupportGooglePlay(context)) {
            getFCMToken(context);
            return true;
        }
        return false;
    }

    private boolean enableXiaomiPush(Context context) {
        if (PushUtils.isSupportXiaomiPush(context)) {
            // Starts Xiaomi registration and reports support at once without waiting for a
            // registration result.
            MiPushClient.registerPush(context, "xx", "xx");
            return true;
        }
        return false;
    }

    private boolean enableOppoiPush(Context context) {
        if (PushUtils.isSupportOppoPush(context)) {
            // The OPPO key and secret are read from the app's manifest meta-data; registration
            // callbacks go to OppoPushAdapter.
            PushManager.getInstance().register(context, CommonUtils.getStringMateData("com.oppo.push.api_key", context),
                    CommonUtils.getStringMateData("com.oppo.push.app_secret", context), new OppoPushAdapter());
            return true;
        }
        return false;
    }

    private boolean enableVivoiPush(Context context) {
        if (PushUtils.isSupportVivoPush(context)) {
            PushClient.getInstance(context).initialize();
            // Uploads an empty token with type 7 right after initialize, before turnOnPush reports
            // back; the turnOnPush result code (0 for success) is only logged.
            uploadToken(context, "", PushType.VIVO);
            PushClient.getInstance(context).turnOnPush(code -> {
                if (code == 0) {
                    Logger.i(TAG, "push-vivo-turnOnPush-success: " + code);
                } else {
                    Logger.i(TAG, "push-vivo-turnOnPush-failed: " + code);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Always returns true, which makes it the final fallback both for pollPush and for getFcmRetry
     * after FCM retries run out. It sets the user's JPush alias, which releasePush later deletes,
     * and configures how JPush notifications are shown.
     */
    private boolean enableJpush(Context context) {
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        JPushInterface.init(context);
        JPushInterface.resumePush(context);
        String jpushAlias = userInfo.getJpushAlias();
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // Sets the alias; sequence is incremented before use so each request carries a new
        // sequence number.
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = jpushAlias;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(context.getApplicationContext(),
                TagAliasOperatorHelper.sequence, tagAliasBean);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.mipmap.ic_app;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        // A soundFlag of "1" leaves out DEFAULT_SOUND, so notifications only vibrate and light up;
        // any other value also plays the default sound.
        if (userInfo.getSoundFlag().equals("1")) {
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else {
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        }
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // Registers the same builder under id 1 as well as the default.
        JPushInterface.setPushNotificationBuilder(1, builder);
        // Limits JPush to keeping the 10 most recent notifications in the status bar.
        JPushInterface.setLatestNotificationNumber(context, 10);
        Logger.i(TAG, "push-初始化极光推送");
        // Registers the JPush type with the backend using an empty token string.
        uploadToken(context, "", PushType.JPUSH);
        return true;
    }

    /**
     * Requests the FCM token asynchronously. A successful non-empty token is uploaded with type 1;
     * a failed task, a null result or an empty token each lead to getFcmRetry.
     */
    private void getFCMToken(Context context) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (task.getResult() != null) {
                    String token = task.getResult().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        Logger.i(TAG, "push-get FCM token success:" + token);
                        uploadToken(context, token, PushType.GOOGLE);
                    } else {
                        getFcmRetry(context);
                    }
                } else {
                    getFcmRetry(context);
                }
            } else {
                getFcmRetry(context);
                Logger.i(TAG, "push-get FCM token failed:" + task.getException());
            }
        });
    }

    /**
     * Retry delay grows linearly from 0 s by intervalTime: with the defaults the retries fire
     * after 0, 5, 10, 15 and 20 s. After five failed retries (about 50 s in all) delivery falls
     * back to JPush instead of the next queued provider, and JPush becomes the current provider.
     */
    private void getFcmRetry(Context context) {
        if (getTokenRetryCount < maxRetryCount) {
            // The timer uses the current delay, and doAfterNext only raises the delay and count
            // after the timer fires, so the first retry waits 0 s and the next one 5 s.
            compositeDisposable.add(Observable.timer(getTokenRetryTime, TimeUnit.SECONDS, Schedulers.io())
                    .doAfterNext(aLong -> {
                        getTokenRetryTime = getTokenRetryTime + intervalTime;
                        getTokenRetryCount++;
                    }).subscribe(aLong -> {
                        getFCMToken(context);
                    }));
        } else {
            currentPushType = PushType.JPUSH;
            enableJpush(context);
        }
    }

    /**
     * Posts the token and type code through FenrofenUser. Success is only logged. On any error
     * except CODE_LOGINOUT it resends the same token and type after uploadTokenRetryTime seconds,
     * while fewer than maxRetryCount retries have been made; with the defaults the waits are 0, 5,
     * 10, 15 and 20 s. Nothing resets the counter on success.
     */
    public void uploadToken(Context context, String token, PushType type) {
        int pushType = type.getType();
        FenrofenUser.getInstance().postPushToken(pushType, token, new IResultCallback() {
            @Override
            public void onSuccess() {
                Logger.i(TAG, "push-上传Token成功 Token: " + token + "\n type:" + pushType);
            }

            @Override
            public void onError(int code, String error) {
                Logger.i(TAG, "push-上传Token失败 type:" + pushType);
                // Once five upload retries have been used in total, later failures are only logged
                // until releasePush resets the counter.
                if (code != CODE_LOGINOUT && uploadTokenRetryCount < maxRetryCount) {
                    compositeDisposable.add(Observable.timer(uploadTokenRetryTime, TimeUnit.SECONDS, Schedulers.io())
                            .doAfterNext(aLong -> {
                                uploadTokenRetryTime = uploadTokenRetryTime + intervalTime;
                                uploadTokenRetryCount++;
                            }).subscribe(aLong -> {
                                uploadToken(context, token, type);
                            }));
                }
            }
        });
    }

    /**
     * Binds the same alias used for JPush to the Vivo client obtained with the context from
     * initPush; the result code is only logged. Without stored user info it does nothing.
     */
    public void bindVivoAlias() {
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (userInfo == null){
            return;
        }
        Logger.i("tag", "push-Vivo-bindAlias: ");
        PushClient.getInstance(mContext).bindAlias(userInfo.getJpushAlias(), code -> {
            if (code == 0) {
                Logger.i("tag", "push-Vivo-bindAlias-success: " + code);
            } else {
                Logger.i("tag", "push-Vivo-bindAlias-failed: " + code);
            }
        });
    }


    //点击消息事件处理
    public void onMessageClick(Context context, String message) {
        String messageID = "";
        String messageType = "";
        String deviceName = "";
        String uuid = "";
        long deviceID = 0;
        BaseJSONObject json = null;
        try {
            json = new BaseJSONObject(message);
        } catch (JSONException e) {
            Logger.e(getClass().getName(), e.getMessage());
            return;
        }
        System.out.println("=====json:" + json.toString());
        // Fields missing from the payload keep their initial values, so with no msgType key
        // messageType stays "" and none of the msgType branches below apply.
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            switch (key) {
                case "msgID":
                    messageID = json.optString(key, "0");
                    break;
                case "msgType":
                    messageType = json.optString(key, "0");
                    break;
                case "deviceName":
                    deviceName = json.optString(key, "");
                    break;
                case "deviceID":
                    deviceID = json.optLong(key, 0);
                    break;
                case "uuid":
                    uuid = json.optString(key, "");
                default:
                    break;
            }
        }

        // A user who is not logged in gets the login screen, and the message itself is dropped.
        if (!FenrofenUser.getInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        // The doorbell case is found by searching the raw payload text, and it is checked before
        // msgType, so a payload containing "bellVoice" and either time key opens the call screen
        // whatever its msgType is.
        if (message != null && message.contains("bellVoice") && (message.contains("timeStamp") || message.contains("msgTime"))) {
            long now = System.currentTimeMillis();
            long time = 0;
            // timeStamp is preferred; otherwise msgTime is read as a string and parsed to a long.
            if (message.contains("timeStamp")) {
                time = json.getLong("timeStamp");
            } else {
                time = Long.valueOf(json.getString("msgTime"));
                json.put("timeStamp", time);
            }
            // The time is compared with System.currentTimeMillis, so it is read as epoch
            // milliseconds. Example: a ring sent 20 s ago gives interval 20000, which is at least
            // 15000, so the user sees the expired toast and no call screen opens.
            long interval = now - time;
            if (interval >= 15 * 1000) {
                CommonUtils.showToast(context.getString(R.string.alert_visitor_message_expired));
                return;
            }

            // Closes any call screen already open before a new one is started.
            if (BellCallActivity.getInstance() != null)
                BellCallActivity.getInstance().finish();
            MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
            // Connects MQTT channel 1 when an IoT token is present and channel 2 when an endpoint
            // is present; the literal text "null" counts as absent.
            if (mqttIotInfo != null) {
                if (mqttIotInfo.getIotToken() != null && !mqttIotInfo.getIotToken().equals("null")) {
                    FenrofenUser.getInstance().connectMqttServer(1, FenrofenApplication.getInstance());
                }
                if (mqttIotInfo.getEndpoint() != null && !mqttIotInfo.getEndpoint().equals("null")) {
                    FenrofenUser.getInstance().connectMqttServer(2, FenrofenApplication.getInstance());
                }
            }
            Intent intent = new Intent(context, BellCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The call screen receives the raw payload text under "bellInfo".
            bundle.putString("bellInfo", message);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (messageType.equals("0")) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, MessageDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                DeviceMessageStatus status = new DeviceMessageStatus();
                status.setDeviceName(deviceName);
                status.setDeviceID(deviceID);
                status.setDeviceUUID(uuid);
                Bundle bundle = new Bundle();
                bundle.putSerializable("msgInfo", status);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        } else if (messageType.equals("1") || messageType.equals("3")) {
            Intent pushIntent = new Intent();
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pushIntent.setClass(context, SystemMessageActivity.class);
            context.startActivity(pushIntent);
        } else if (messageType.equals("8")) {
            Intent pushIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("msgID", messageID);
            pushIntent.putExtras(bundle);
            pushIntent.setClass(context, DeviceShareMessageActivity.class);
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(pushIntent);
        }
    }

    /**
     * Clears the pending timers first so no retry starts again after teardown, then resets the
     * retry state so the next initPush starts again with 0 s delays and a full retry count. Only
     * the provider in currentPushType is unregistered; when it is null, only the timers are
     * cleared.
     */
    public void releasePush(Context context) {
        compositeDisposable.clear();
        if (currentPushType == null) {
            return;
        }
        getTokenRetryTime = 0;
        uploadTokenRetryTime = 0;
        getTokenRetryCount = 0;
        uploadTokenRetryCount = 0;
        switch (currentPushType) {
            case GOOGLE:
                try {
                    // deleteInstanceId is a blocking Firebase call and runs on whatever thread
                    // called releasePush; an IOException is only printed.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case HUAWEI:
                // The Huawei token is deleted on the io scheduler. This subscription is not added
                // to compositeDisposable, so the clear() above does not affect it.
                Observable.just(0)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(integer -> {
                            try {
                                String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                                HmsInstanceId.getInstance(context).deleteToken(appId, "HCM");
                                Log.i(TAG, "deleteToken success.");
                            } catch (ApiException e) {
                                Log.e(TAG, "deleteToken failed." + e);
                            }
                        });
                break;
            case XIAOMI:
                MiPushClient.unregisterPush(context);
                break;
            case OPPO:
                PushManager.getInstance().unRegister();
                break;
            case VIVO:
                // Turns off Vivo push; the result code is only logged.
                PushClient.getInstance(context).turnOffPush(code ->
                        Logger.i(TAG, "push-vivo-turnOffPush: " + code));
                break;
            case JPUSH:
                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                // Deletes the alias that enableJpush set.
                tagAliasBean.action = TagAliasOperatorHelper.ACTION_DELETE;
                TagAliasOperatorHelper.sequence++;
                tagAliasBean.isAliasAction = true;
                TagAliasOperatorHelper.getInstance().handleAction(context.getApplicationContext(),
                        TagAliasOperatorHelper.sequence, tagAliasBean);
                break;
        }
    }
}
