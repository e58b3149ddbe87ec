/*
 * Holds the process-wide SDK state and runs start-up. Each init overload first stores the context
 * and installs the shared MqttMessageHandler, with the caller's MqttMessageCallback attached, both
 * as the message handler and as the IMessageCallback. It then initializes FenrofenSmartSdk and
 * FenrofenUser, and starts audio and QR display setup on a background thread. The server setters
 * copy their values into static fields of FenrofenSmartSdk and UserRequestManager, which hold
 * copies separate from this instance's fields. Request cancellation is passed on to the OkGo
 * client.
 */
package com.fenrofen.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.fenrofen.sdk.callback.IMessageCallback;
import com.fenrofen.sdk.http.OkGo;
import com.fenrofen.sdk.mqtt.MqttMessageCallback;
import com.fenrofen.sdk.mqtt.MqttMessageHandler;
import com.fenrofen.sdk.utils.SdkUtils;
import com.fenrofen.sdk.zxing.ZXingLibrary;
import com.vc.audio.MwAudioSdk;

/**
 * Process-wide singleton that holds the app context, the MQTT message handler and the server
 * settings it mirrors into FenrofenSmartSdk and UserRequestManager.
 */
public class FenrofenSdk {
    /**
     * Marked volatile so that, under double-checked locking, another thread cannot see a reference
     * to a partly constructed instance.
     */
    private static volatile FenrofenSdk mInstance;

    private boolean isDebug = false;
    /**
     * Starts at 2 and changes only through setLoginType.
     */
    private int loginType = 2;
    private IMessageCallback mCallback;
    private MqttMessageHandler mqttMessageHandler;
    private Context mContext;
    private String configApiServer = "";
    private String configLogServer = "";

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static FenrofenSdk getInstance() {
        if (mInstance == null) {
            synchronized (FenrofenSdk.class) {
                if (mInstance == null) {
                    mInstance = new FenrofenSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the key and secret from SdkUtils instead of taking them as arguments; apart from that
     * it runs the same steps as the four-argument overload.
     */
    public static void init(final Context mContext, MqttMessageCallback callback) {
        getInstance().setContext(mContext);
        // The handler must be stored before the next two lines, because both of them read it back
        // through getMqttMessageHandler.
        getInstance().setMqttMessageHandler(MqttMessageHandler.getInstance());
        getInstance().getMqttMessageHandler().setMqttMessageCallback(callback);
        // The same MqttMessageHandler object now serves as the IMessageCallback, so getCallback
        // returns it.
        getInstance().setCallback(getInstance().getMqttMessageHandler());

        String appkey = SdkUtils.getAppkey();
        String appSecret = SdkUtils.getAppSecret();
        FenrofenSmartSdk.init(mContext, appkey, appSecret);
        FenrofenUser.getInstance();
        // This check runs after FenrofenSmartSdk.init and FenrofenUser.getInstance(), so their effects
        // are already in place when the exception is thrown.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("appkey and appSecret cannot be null ");
        }
        // This thread starts only if the key check passes. Because setup runs on a separate
        // unnamed thread, init returns before MwAudioSdk and ZXingLibrary have finished
        // initializing.
        new Thread(()-> {
            MwAudioSdk.sdkInit(mContext);
            ZXingLibrary.initDisplayOpinion(mContext);
        }).start();
    }

    /**
     * If either argument is empty it throws, but only after the context, the handler and
     * FenrofenSmartSdk's key fields are already set.
     */
    public static void init(final Context mContext, String appKey, String appSecret, MqttMessageCallback callback) {
        getInstance().setContext(mContext);
        getInstance().setMqttMessageHandler(MqttMessageHandler.getInstance());
        getInstance().getMqttMessageHandler().setMqttMessageCallback(callback);
        getInstance().setCallback(getInstance().getMqttMessageHandler());

        FenrofenSmartSdk.init(mContext, appKey, appSecret);
        FenrofenUser.getInstance();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("appkey and appSecret cannot be null ");
        }
        new Thread(()-> {
            MwAudioSdk.sdkInit(mContext);
            ZXingLibrary.initDisplayOpinion(mContext);
        }).start();
    }

    /**
     * The partner-id variant has no key check; FenrofenSmartSdk.init(Context, int) sets init type 1
     * instead.
     */
    public static void init(final Context mContext, int partnerId, MqttMessageCallback callback) {
        getInstance().setContext(mContext);
        getInstance().setMqttMessageHandler(MqttMessageHandler.getInstance());
        getInstance().getMqttMessageHandler().setMqttMessageCallback(callback);
        getInstance().setCallback(getInstance().getMqttMessageHandler());

        FenrofenSmartSdk.init(mContext, partnerId);
        FenrofenUser.getInstance();
        // No key check runs here, so the background setup always starts.
        new Thread(()-> {
            MwAudioSdk.sdkInit(mContext);
            ZXingLibrary.initDisplayOpinion(mContext);
        }).start();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Overwrites only apiUrl and leaves apiUrlRetry unchanged, whereas setConfigApiServer with a
     * non-empty value sets both.
     */
    public void setPrivateCloudUrl(String url) {
        UserRequestManager.apiUrl = url;
    }

    public IMessageCallback getCallback() {
        return mCallback;
    }

    public void setCallback(IMessageCallback callback) {
        this.mCallback = callback;
    }

    public MqttMessageHandler getMqttMessageHandler() {
        return mqttMessageHandler;
    }

    public void setMqttMessageHandler(MqttMessageHandler mqttMessageHandler) {
        this.mqttMessageHandler = mqttMessageHandler;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setSpeakerOn(boolean onOff) {
        MwAudioSdk.setPlayoutSpeaker(onOff);
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    public void cancelRequestByTag(Object tag) {
        // A null tag returns without calling OkGo, so no request is cancelled.
        if (tag == null) return;
        OkGo.getInstance().cancelTag(tag);
    }

    public void cancelAllRequest() {
        OkGo.getInstance().cancelAll();
    }

    public String getConfigApiServer() {
        return configApiServer;
    }

    /**
     * An empty value still clears FenrofenSmartSdk.apiServer, but leaves both UserRequestManager URLs
     * as they were.
     */
    public void setConfigApiServer(String configApiServer) {
        this.configApiServer = configApiServer;
        // Written before the empty check, so FenrofenSmartSdk.apiServer always equals the last
        // value passed here.
        FenrofenSmartSdk.apiServer = configApiServer;
        if (!TextUtils.isEmpty(configApiServer)) {
            UserRequestManager.apiUrl = configApiServer;
            UserRequestManager.apiUrlRetry = configApiServer;
        }
    }

    public String getConfigLogServer() {
        return configLogServer;
    }

    /**
     * Mirrored into the static FenrofenSmartSdk.logServer.
     */
    public void setConfigLogServer(String configLogServer) {
        this.configLogServer = configLogServer;
        FenrofenSmartSdk.logServer = configLogServer;
    }
}
