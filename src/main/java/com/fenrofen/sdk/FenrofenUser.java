/*
 * Singleton that holds the signed-in session and makes the account, device, firmware and MQTT
 * calls for it. getInstance reloads the session from preferences whenever the SDK's context
 * changes; login, logout, redirect and the profile updates change fields and then write them back
 * through save. The request helpers pass each POST through UserRequestManager and turn its code
 * into callback calls, with local state updated before the caller hears of success. MQTT clients
 * are kept per connection type and torn down on reload.
 */
package com.fenrofen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.bean.VisitorMessage;
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;
import com.fenrofen.sdk.callback.IMqttLogCallback;
import com.fenrofen.sdk.callback.IRedirectCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IVisitorMessageCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.google.gson.reflect.TypeToken;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's session and the cloud calls made for it. The session (token, user, MQTT
 * access, redirect servers) is stored in the "fenrofen_sdk" preferences and read back when the
 * SDK starts with a new context, so a signed-in user stays signed in across app starts.
 */
public class FenrofenUser {
    private static final String TAG = "FenrofenUser";
    private static final String PREFS = "fenrofen_sdk";
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static FenrofenUser mInstance;

    /**
     * The context whose preferences were last read; null until the first load, and save does
     * nothing while it is null.
     */
    private Context loadedContext;
    private String token;
    private UserInfo userInfo;
    private MqttIotInfo mqttIotInfo;
    /**
     * The camera that the firmware calls address; while it is null they send an empty device ID.
     */
    private CameraInfo cameraInfo;
    /**
     * Last successful getDeviceParams result; load clears it.
     */
    private DeviceParams cacheDeviceParams;
    /**
     * Devices keyed by device ID, filled by keepDevices and pruned by delete and chime removal;
     * remoteWakeUp can only wake devices found here.
     */
    private final Map<String, CameraInfo> devices = new HashMap<>();
    /**
     * At most one client per connection type (1 or 2); an entry is present from creation until a
     * failed connect or disconnect, which is what blocks duplicate connects.
     */
    private final Map<Integer, MqttAsyncClient> mqttClients = new HashMap<>();
    /**
     * Copy-on-write, so iterating from MQTT threads or main-thread posts never throws
     * ConcurrentModificationException when a callback is added meanwhile.
     */
    private final List<IMqttLogCallback> mqttLogCallbacks = new CopyOnWriteArrayList<>();

    /**
     * For example, on a fresh app start loadedContext is null, so the first call with a context
     * from the SDK runs load and restores the saved token.
     */
    public static synchronized FenrofenUser getInstance() {
        if (mInstance == null) {
            mInstance = new FenrofenUser();
        }
        Context context = FenrofenSdk.getInstance().getContext();
        if (context != null && context != mInstance.loadedContext) {
            mInstance.load(context);
        }
        return mInstance;
    }

    /**
     * Drops everything tied to the previous context first, including MQTT clients and cached
     * devices, and then restores token, user, MQTT access and the server settings.
     */
    private void load(Context context) {
        disConnectMqttService();
        devices.clear();
        cameraInfo = null;
        cacheDeviceParams = null;
        loadedContext = context;
        SharedPreferences sp = prefs();
        token = sp.getString("token", null);
        // The "null" default is the JSON for an absent object, the same text used when nothing was
        // saved.
        userInfo = GsonUtil.fromJson(sp.getString("user", "null"), UserInfo.class);
        mqttIotInfo = GsonUtil.fromJson(sp.getString("mqtt", "null"), MqttIotInfo.class);
        // Gives the request manager the restored token so that calls after a restart are made for
        // the saved user.
        UserRequestManager.getInstance().setToken(token);
        String apiServer = sp.getString("apiServer", "");
        // An empty saved api server leaves the SDK's current server as it is; the log server is
        // applied even when empty.
        if (!apiServer.isEmpty()) FenrofenSdk.getInstance().setConfigApiServer(apiServer);
        FenrofenSdk.getInstance().setConfigLogServer(sp.getString("logServer", ""));
        FenrofenSmartSdk.logConfig = sp.getString("logConfig", "");
        FenrofenSmartSdk.pushPriority = sp.getInt("pushPriority", 0);
    }

    /**
     * Needs loadedContext to be set; load sets it before calling here, and save checks it.
     */
    private SharedPreferences prefs() {
        return loadedContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Also writes the SDK's static server, log and push settings, so values applied by redirect
     * come back on the next load; apply writes to disk in the background.
     */
    private void save() {
        if (loadedContext == null) return;
        prefs().edit()
                .putString("token", token)
                .putString("user", GsonUtil.toJson(userInfo))
                .putString("mqtt", GsonUtil.toJson(mqttIotInfo))
                .putString("apiServer", FenrofenSmartSdk.apiServer)
                .putString("logServer", FenrofenSmartSdk.logServer)
                .putString("logConfig", FenrofenSmartSdk.logConfig)
                .putInt("pushPriority", FenrofenSmartSdk.pushPriority)
                .apply();
    }

    /**
     * Pairs the varargs as key, value; a trailing odd key is dropped and a repeated key keeps its
     * last value. For example, params("a", "1", "b") gives {a=1}.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static UserRequestManager api() {
        return UserRequestManager.getInstance();
    }

    /**
     * For calls without a body to parse: on success the optional onSuccess step runs before
     * callback.onSuccess so local state is already updated, and on failure neither runs.
     */
    private static void simple(String path, Map<String, String> params, IResultCallback callback, Runnable onSuccess) {
        api().post(path, params, callback, (code, msg, body) -> {
            if (code != UserRequestManager.CODE_SUCCESS) {
                callback.onError(code, msg);
                return;
            }
            if (onSuccess != null) onSuccess.run();
            callback.onSuccess();
        });
    }

    /**
     * Hands the caller the whole response body, not just its result field.
     */
    private static void string(String path, Map<String, String> params, IStringResultCallback callback) {
        api().post(path, params, callback, (code, msg, body) -> {
            if (code == UserRequestManager.CODE_SUCCESS) {
                callback.onSuccess(body);
            } else {
                callback.onError(code, msg);
            }
        });
    }

    /*************************** account ***************************/

    public void login(String account, String password, IResultCallback callback) {
        Map<String, String> params = params("account", account, "password", password,
                "appKey", FenrofenSmartSdk.mAppKey, "partnerId", FenrofenSmartSdk.partnerId);
        params.put("token", "");
        api().post("/user/login", params, callback, (code, msg, body) -> {
            // A success code without a result object is reported through onError like a failed
            // call.
            BaseJSONObject result = UserRequestManager.result(body);
            if (code != UserRequestManager.CODE_SUCCESS || result == null) {
                callback.onError(code, msg);
                return;
            }
            token = result.optString("token");
            userInfo = GsonUtil.fromJson(result.optString("userInfo"), UserInfo.class);
            mqttIotInfo = GsonUtil.fromJson(result.optString("mqttIotInfo"), MqttIotInfo.class);
            // The request manager gets the token before save, so calls made right after onSuccess
            // carry it.
            api().setToken(token);
            save();
            callback.onSuccess();
        });
    }

    /**
     * Both are needed; logout clears both, and load restores both or neither depending on what was
     * saved.
     */
    public boolean isLogin() {
        return token != null && userInfo != null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public MqttIotInfo getMqttIotInfo() {
        return mqttIotInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * The session is cleared whatever the cloud answers.
     */
    public void logout(ILogoutCallback callback) {
        // The server's answer decides only which callback runs; MQTT clients are left as they are.
        api().post("/user/logout", params(), callback, (code, msg, body) -> {
            token = null;
            userInfo = null;
            mqttIotInfo = null;
            cameraInfo = null;
            devices.clear();
            api().setToken(null);
            save();
            if (code == UserRequestManager.CODE_SUCCESS) {
                callback.onSuccess(code);
            } else {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Asks the cloud which servers serve this account and applies them.
     */
    public void redirect(String countryCode, String phoneCode, String account, IRedirectCallback callback) {
        Map<String, String> params = params("countryCode", countryCode, "phoneCode", phoneCode, "account", account);
        api().post("/user/redirect", params, callback, (code, msg, body) -> {
            BaseJSONObject result = UserRequestManager.result(body);
            if (code != UserRequestManager.CODE_SUCCESS || result == null) {
                callback.onError(code, msg);
                return;
            }
            // Applied and then saved, so the next load restores these servers even before any new
            // redirect.
            FenrofenSdk.getInstance().setConfigApiServer(result.optString("apiServer"));
            FenrofenSdk.getInstance().setConfigLogServer(result.optString("logServer"));
            FenrofenSmartSdk.logConfig = result.optString("logConfig");
            FenrofenSmartSdk.pushPriority = result.optInt("pushPriority");
            save();
            callback.onSuccess();
        });
    }

    public void getConfigurations(IStringResultCallback callback) {
        string("/user/configurations", params(), callback);
    }

    public void setTimeFormat(boolean is12Hour, IResultCallback callback) {
        // The server gets "12" or "24".
        simple("/user/configurations/set", params("timeType", is12Hour ? "12" : "24"), callback, null);
    }

    public void setCallRing(boolean open, IResultCallback callback) {
        // Sent as "1" for on and "0" for off.
        simple("/user/configurations/set", params("pushRingSwitch", open ? "1" : "0"), callback, null);
    }

    public void migrateData(String userID, String countryCode, IStringResultCallback callback) {
        string("/user/migrate", params("userID", userID, "countryCode", countryCode), callback);
    }

    public void renameNickname(String nickname, IResultCallback callback) {
        // Changes the local nickname only after the cloud accepts it; this needs a signed-in user,
        // since userInfo is dereferenced.
        simple("/user/info/update", params("nickName", nickname), callback, () -> {
            userInfo.setNickName(nickname);
            save();
        });
    }

    public void setPushSound(int soundFlag, IResultCallback callback) {
        // The flag is stored locally as text, the same form in which it was sent.
        simple("/user/info/update", params("soundFlag", String.valueOf(soundFlag)), callback, () -> {
            userInfo.setSoundFlag(String.valueOf(soundFlag));
            save();
        });
    }

    public void postPushToken(int pushType, String pushToken, IResultCallback callback) {
        simple("/user/push/token", params("pushType", String.valueOf(pushType), "pushToken", pushToken), callback, null);
    }

    public void getMessageStatus(IStringResultCallback callback) {
        string("/user/messages/status", params(), callback);
    }

    public void checkAppVersion(IStringResultCallback callback) {
        string("/app/version", params("appKey", FenrofenSmartSdk.mAppKey), callback);
    }

    public void postStatistics(String eventsJson, IResultCallback callback) {
        // A null or empty log server sends the report to the api URL instead, which simple then
        // posts as a full URL.
        String server = FenrofenSmartSdk.logServer == null || FenrofenSmartSdk.logServer.isEmpty()
                ? UserRequestManager.apiUrl : FenrofenSmartSdk.logServer;
        simple(server + "/stat/report", params("events", eventsJson), callback, null);
    }

    /*************************** devices ***************************/

    public void getDeviceList(IDevListCallback callback) {
        api().getDeviceList(callback);
    }

    /**
     * Replaces the whole map, so devices that are missing from the new list can no longer be
     * woken.
     */
    void keepDevices(FenrofenDevice device) {
        devices.clear();
        for (CameraInfo info : JsonUtil.FenrofenDeviceToCameraInfo(device)) {
            devices.put(info.getDeviceID(), info);
        }
    }

    public void deleteDevice(String deviceID, int devTypeID, IResultCallback callback) {
        // The local entry goes away only after the cloud confirms the delete.
        simple("/device/delete", params("deviceID", deviceID, "devTypeID", String.valueOf(devTypeID)), callback,
                () -> devices.remove(deviceID));
    }

    public void removeChime(String deviceID, IResultCallback callback) {
        simple("/device/chime/remove", params("deviceID", deviceID), callback, () -> devices.remove(deviceID));
    }

    /**
     * Asks a sleeping battery device to wake: sets "wakeup" in its shadow's desired state.
     */
    public void remoteWakeUp(String deviceID, IResultCallback callback) {
        // A device not found among those from the last keepDevices gets error 1030, posted to the
        // main thread instead of reported inline.
        CameraInfo info = devices.get(deviceID);
        if (info == null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(1030, "unknown device"));
            return;
        }
        // The shadow is addressed by serial number, not device ID; a false result becomes error
        // 1002.
        api().updateDevicesShadow(Collections.singletonList(info.getSnNum()), "{\"wakeup\":1}")
                .subscribe(ok -> {
                    if (ok) {
                        callback.onSuccess();
                    } else {
                        callback.onError(1002, "wake-up failed");
                    }
                });
    }

    public void getToken(IGetTokenCallback callback, int deviceTypeID) {
        api().post("/device/token", params("deviceTypeID", String.valueOf(deviceTypeID)), callback, (code, msg, body) -> {
            BaseJSONObject result = UserRequestManager.result(body);
            if (code != UserRequestManager.CODE_SUCCESS || result == null) {
                callback.onError(code, msg);
                return;
            }
            // Passes the token together with its timestamp and remaining lifetime.
            callback.onSuccess(result.optString("token"), result.optInt("timeStamp"), result.optInt("expiresLeft"));
        });
    }

    public void getVisitorMessages(String deviceID, IVisitorMessageCallback callback) {
        api().post("/device/visitor/list", params("deviceID", deviceID), callback, (code, msg, body) -> {
            if (code != UserRequestManager.CODE_SUCCESS) {
                callback.onError(code, msg);
                return;
            }
            try {
                // A body without a result array makes optJSONArray return null; the resulting
                // exception is caught below and reported as CODE_NETWORK.
                String list = new BaseJSONObject(body).optJSONArray("result").toString();
                callback.onSuccess(GsonUtil.fromJson(list, new TypeToken<List<VisitorMessage>>() {}.getType()));
            } catch (Exception e) {
                callback.onError(UserRequestManager.CODE_NETWORK, e.getMessage());
            }
        });
    }

    /*************************** firmware (current camera) ***************************/

    private String currentDeviceID() {
        // An empty ID when no camera is selected; the firmware calls send it as it is.
        return cameraInfo == null ? "" : cameraInfo.getDeviceID();
    }

    public void getDeviceParams(IGetDeviceParamsCallback callback) {
        // Goes through the device relay rather than an account path, so it needs the current
        // camera to be reachable.
        String url = FenrofenDeviceController.relayUrl("firmware");
        api().post(url, params("deviceID", currentDeviceID()), callback, (code, msg, body) -> {
            BaseJSONObject result = UserRequestManager.result(body);
            if (code != UserRequestManager.CODE_SUCCESS || result == null) {
                callback.onFailed(code, msg);
                return;
            }
            // The cache is overwritten only on success, so a failed call leaves the previous
            // params readable.
            cacheDeviceParams = GsonUtil.fromJson(result.toString(), DeviceParams.class);
            callback.onSuccess(cacheDeviceParams);
        });
    }

    /**
     * Null until a successful getDeviceParams, and again after every reload.
     */
    public DeviceParams getCacheDeviceParams() {
        return cacheDeviceParams;
    }

    public void checkNewFirmwareForDev(String firmwareCode, String snNum, String tp, ICheckNewFirmwareForDevCallback callback) {
        Map<String, String> params = params("firmwareCode", firmwareCode, "sn", snNum, "tp", tp);
        api().post("/device/firmware/check", params, callback, (code, msg, body) -> {
            BaseJSONObject result = UserRequestManager.result(body);
            if (code != UserRequestManager.CODE_SUCCESS || result == null) {
                callback.onError(code, msg);
                return;
            }
            callback.onSuccess(GsonUtil.fromJson(result.toString(), DeviceUpgradeInfo.class));
        });
    }

    /**
     * A refusal by HTTP status gives onFailed(status, answer text), e.g. {"http_code":403}.
     */
    public void startDeviceUpgrade(String upgradeUrl, String newVersion, IDeviceUpgradeCallback callback) {
        Map<String, String> params = params("deviceID", currentDeviceID(), "url", upgradeUrl, "version", newVersion);
        api().post(FenrofenDeviceController.relayUrl("upgrade"), params, callback, (code, msg, body) -> {
            if (code == UserRequestManager.CODE_SUCCESS) {
                callback.onSuccess();
            } else {
                callback.onFailed(code, msg);
            }
        });
    }

    public void getDeviceUpgradePercent(IDeviceUpgradePercentCallback callback) {
        String url = FenrofenDeviceController.relayUrl("upgradepercent");
        api().post(url, params("deviceID", currentDeviceID()), callback, (code, msg, body) -> {
            BaseJSONObject result = UserRequestManager.result(body);
            if (code != UserRequestManager.CODE_SUCCESS || result == null) {
                callback.onFailed(code, msg);
                return;
            }
            // A missing percent reads as 0.
            callback.onSuccess(result.optInt("percent"));
        });
    }

    public void getDeviceFirmwareVersion(String deviceID, IStringResultCallback callback) {
        string("/device/firmware/version", params("deviceID", deviceID), callback);
    }

    /*************************** MQTT ***************************/

    public void addMqttLogCallback(IMqttLogCallback callback) {
        // Added callbacks hear about every connection attempt made after this call.
        mqttLogCallbacks.add(callback);
    }

    /**
     * Type 1 connects to MqttIotInfo's server with the user's iotToken, type 2 to its endpoint.
     * Messages on the user's topic go to FenrofenSdk's message callback on the main thread.
     */
    public synchronized void connectMqttServer(int type, Context context) {
        // Copies the field once so that the whole connection, including later callbacks, uses one
        // set of access data. It returns early without MQTT access, or when this type already has
        // a client, whether that one is connecting or connected.
        MqttIotInfo info = mqttIotInfo;
        if (info == null || mqttClients.containsKey(type)) return;
        String uri = type == 1 ? info.getServer() : info.getEndpoint();
        // The type suffix keeps the two connections apart; for example, clientId "abc" gives
        // "abc-1" and "abc-2".
        String clientId = info.getClientId() + "-" + type;
        Handler main = new Handler(Looper.getMainLooper());
        try {
            MqttAsyncClient client = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
            // Registered before connect, so a second call made during the handshake returns early.
            mqttClients.put(type, client);
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker forgets subscriptions on each connect, and automatic
            // reconnect brings the link back after a loss.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            if (type == 1) {
                // Only type 1 logs in, with the user ID and the iotToken; type 2 connects without
                // credentials.
                options.setUserName(String.valueOf(userInfo == null ? "" : userInfo.getUserID()));
                options.setPassword(String.valueOf(info.getIotToken()).toCharArray());
            }
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    try {
                        // Subscribing here rather than after connect means each automatic
                        // reconnect subscribes again, which the clean session requires.
                        client.subscribe(info.getTopic(), 1);
                    } catch (MqttException e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    main.post(() -> {
                        for (IMqttLogCallback cb : mqttLogCallbacks) cb.connectionLost(String.valueOf(cause));
                    });
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // The payload is decoded with the default charset, which is UTF-8 on Android.
                    String text = new String(message.getPayload());
                    // Moves delivery to the main thread, and the SDK callback is read there, so
                    // one set in the meantime still receives the message.
                    main.post(() -> {
                        if (FenrofenSdk.getInstance().getCallback() != null) {
                            FenrofenSdk.getInstance().getCallback().messageArrived(topic, text);
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            // Reported on the calling thread, while the other log events are posted to the main
            // thread.
            for (IMqttLogCallback cb : mqttLogCallbacks) cb.startConnect(clientId, info.getIotToken());
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    main.post(() -> {
                        for (IMqttLogCallback cb : mqttLogCallbacks) cb.connectSuccess(clientId);
                    });
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // a later call tries again: Paho reconnects only after a first success
                    synchronized (FenrofenUser.this) {
                        // Removes only this same client, so a newer client that a later call made
                        // for the type stays in place.
                        if (mqttClients.get(type) == client) mqttClients.remove(type);
                    }
                    main.post(() -> {
                        for (IMqttLogCallback cb : mqttLogCallbacks) cb.connectFailed(clientId, String.valueOf(exception));
                    });
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            // Construction or connect failed at once; listeners are told inline and a later call
            // can try again.
            mqttClients.remove(type);
            for (IMqttLogCallback cb : mqttLogCallbacks) cb.connectFailed(clientId, String.valueOf(e));
        }
    }

    /**
     * Each client is force-disconnected without waiting and without a DISCONNECT packet, then
     * force-closed; the two steps are in separate try blocks so that a failed disconnect still
     * closes the client.
     */
    public synchronized void disConnectMqttService() {
        for (MqttAsyncClient client : mqttClients.values()) {
            try {
                client.disconnectForcibly(0, 1000, false);
            } catch (MqttException e) {
                Logger.w(TAG, e.getMessage());
            }
            try {
                client.close(true);
            } catch (MqttException e) {
                Logger.w(TAG, e.getMessage());
            }
        }
        // Emptying the map lets connectMqttServer build new clients for both types.
        mqttClients.clear();
    }
}
