package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.NVRInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.OkGo;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Makes the cloud's HTTP calls through OkGo. Every answer is {"code":1001,"msg":..,"result":..} on
 * success; shadow documents come bare. Callbacks run on the main thread.
 * Its helper classes are the numbered UserRequestManager$N files, so this class keeps to lambdas:
 * an anonymous class here would take one of their names.
 */
public class UserRequestManager {
    public static String apiUrl = "https://api.service.example";
    public static String apiUrlRetry = "https://api.service.example";
    public static final int CODE_SUCCESS = 1001;
    public static final int CODE_NETWORK = -1;

    private static UserRequestManager instance;
    private String token;

    /**
     * Result of one shadow task.
     */
    interface ShadowTaskResultCallback {
        void onSuccess(String result);

        void onError(String errorMsg);
    }

    /**
     * code is the answer's code (1001 success), the HTTP status when it was not 2xx, or -1 with no
     * answer; body is the whole answer text.
     */
    public interface Reply {
        void onReply(int code, String msg, String body);
    }

    public static synchronized UserRequestManager getInstance() {
        if (instance == null) {
            instance = new UserRequestManager();
        }
        return instance;
    }

    void setToken(String token) {
        this.token = token;
    }

    /**
     * Posts params (plus the session token) to apiUrl + path, or to path when it is a full URL.
     */
    public void post(String path, Map<String, String> params, Object tag, Reply reply) {
        String url = path.startsWith("http") ? path : apiUrl + path;
        Map<String, String> form = new HashMap<>(params);
        if (token != null && !form.containsKey("token")) form.put("token", token);
        OkGo.getInstance().post(url, form, tag, (status, body) -> {
            if (status < 200 || status > 299) {
                reply.onReply(status, body, body);
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                reply.onReply(json.optInt("code", CODE_SUCCESS), json.optString("msg"), body);
            } catch (JSONException e) {
                reply.onReply(CODE_SUCCESS, "", body);
            }
        });
    }

    /**
     * Fetches the list, sorts it into the kinds of FenrofenDevice, then reads the cameras' shadows
     * to fill their sleep mode (UserRequestManager$1). A failed shadow read leaves the list as is.
     */
    void getDeviceList(IDevListCallback callback) {
        post("/device/list", new HashMap<>(), callback, (code, msg, body) -> {
            if (code != CODE_SUCCESS) {
                callback.onError(code, msg);
                return;
            }
            FenrofenDevice device = new FenrofenDevice();
            List<CameraInfo> cameras = new ArrayList<>();
            List<CameraIotsInfo> iots = new ArrayList<>();
            try {
                JSONArray array = new JSONObject(body).getJSONObject("result").getJSONArray("devices");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    int type = o.optInt("devTypeID");
                    CameraInfo info = GsonUtil.fromJson(o.toString(), type == 1 ? NVRInfo.class : CameraInfo.class);
                    listOf(device, type).add(info);
                    if (type != 1 && type != 9) {
                        cameras.add(info);
                        iots.add(new CameraIotsInfo(info.getSnNum()));
                    }
                }
            } catch (JSONException e) {
                callback.onError(CODE_NETWORK, e.getMessage());
                return;
            }
            FenrofenUser.getInstance().keepDevices(device);
            if (iots.isEmpty()) {
                callback.onSuccess(device);
                return;
            }
            IStringResultCallback sleepMode = new UserRequestManager$1(this, cameras, callback, device);
            getDevicesShadow(iots).subscribe(result -> {
                if (result.isSuccess()) {
                    sleepMode.onSuccess(GsonUtil.toJson(result));
                } else {
                    sleepMode.onError(result.getResultCode(), result.getErrorMsg());
                }
            });
        });
    }

    private static List<CameraInfo> listOf(FenrofenDevice device, int devTypeID) {
        switch (devTypeID) {
            case 1: return device.getNvrs();
            case 4: return device.getDoorBells();
            case 5: return device.getFourthGenerations();
            case 6: return device.getVoiceBells();
            case 7: return device.getBatteryCameras();
            case 8: return device.getFlightCameras();
            case 9: return device.getChimes();
            default: return device.getIpcs();
        }
    }

    /**
     * Reads every device's shadow; emits once, when all have answered, the reported states by
     * serial number (UserRequestManager$83).
     */
    Observable<RequestResult> getDevicesShadow(List<CameraIotsInfo> devices) {
        return Observable.create(emitter -> {
            Map<String, Object> map = new HashMap<>();
            int[] remainingTasks = {devices.size()};
            boolean[] allSuccess = {true};
            RequestResult requestResult = new RequestResult();
            for (CameraIotsInfo device : devices) {
                shadowTask("/device/shadow", device.getSn(), null,
                        new UserRequestManager$83(this, map, device, remainingTasks, allSuccess, requestResult, emitter));
            }
        });
    }

    /**
     * Writes the desired state into each device's shadow; emits once whether all succeeded
     * (UserRequestManager$82).
     */
    Observable<Boolean> updateDevicesShadow(List<String> sns, String desired) {
        return Observable.create(emitter -> {
            int[] remainingTasks = {sns.size()};
            boolean[] allSuccess = {true};
            ShadowTaskResultCallback callback = new UserRequestManager$82(this, remainingTasks, allSuccess, emitter);
            for (String sn : sns) {
                shadowTask("/device/shadow/update", sn, desired, callback);
            }
        });
    }

    private void shadowTask(String path, String sn, String desired, ShadowTaskResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sn", sn);
        params.put("desired", desired);
        post(path, params, callback, (code, msg, body) -> {
            if (code == CODE_SUCCESS) {
                callback.onSuccess(body);
            } else {
                callback.onError(msg);
            }
        });
    }

    /**
     * The "result" member of a successful answer, or null.
     */
    static BaseJSONObject result(String body) {
        try {
            return new BaseJSONObject(body).optBaseJSONObject("result");
        } catch (JSONException e) {
            return null;
        }
    }
}
