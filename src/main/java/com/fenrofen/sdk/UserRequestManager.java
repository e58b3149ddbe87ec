/*
 * Sends the cloud's requests and turns answers into codes: post builds the URL, adds the session
 * token held by the singleton, and maps OkGo's status and body onto a Reply. getDeviceList posts
 * the device list, sorts each entry by devTypeID into the lists of one FenrofenDevice, stores it
 * in FenrofenUser, then reads the shadows of cameras other than NVRs and chimes. Shadow reads and
 * writes run one post per serial; their callbacks share a counter, a success flag and, for reads,
 * a map and a RequestResult, and emit once when the counter reaches zero. SleepModeCallback then
 * copies key "118" of each reported state into the matching camera.
 */
package com.fenrofen.sdk;

import com.alibaba.fastjson.JSON;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Makes the cloud's HTTP calls through OkGo. Every answer is {"code":1001,"msg":..,"result":..} on
 * success; shadow documents come bare. Callbacks run on the main thread.
 */
public class UserRequestManager {
    public static String apiUrl = "https://api.service.example";
    public static String apiUrlRetry = "https://api.service.example";
    public static final int CODE_SUCCESS = 1001;
    /**
     * getDeviceList also reports this code when the list answer lacks result or devices.
     */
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

    /**
     * Synchronized, so two first calls from different threads still share one instance and one
     * token.
     */
    public static synchronized UserRequestManager getInstance() {
        if (instance == null) {
            instance = new UserRequestManager();
        }
        return instance;
    }

    /**
     * After this, post puts the token into every form under "token", unless the caller's params
     * already carry one.
     */
    void setToken(String token) {
        this.token = token;
    }

    /**
     * Posts params (plus the session token) to apiUrl + path, or to path when it is a full URL.
     */
    public void post(String path, Map<String, String> params, Object tag, Reply reply) {
        // For example "/device/list" becomes apiUrl + "/device/list", while a relay URL that
        // already starts with "http" is used unchanged.
        String url = path.startsWith("http") ? path : apiUrl + path;
        // Adding the token to a copy leaves the caller's map untouched.
        Map<String, String> form = new HashMap<>(params);
        if (token != null && !form.containsKey("token")) form.put("token", token);
        OkGo.getInstance().post(url, form, tag, (status, body) -> {
            // A non-2xx status becomes the code and the raw body fills both msg and body; for
            // example a 404 reaches the Reply as onReply(404, body, body).
            if (status < 200 || status > 299) {
                reply.onReply(status, body, body);
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                // An answer without "code" counts as success, which is how the bare shadow
                // documents pass; a missing "msg" gives an empty string.
                reply.onReply(json.optInt("code", CODE_SUCCESS), json.optString("msg"), body);
            } catch (JSONException e) {
                // A 2xx body that is not JSON still counts as success; the caller parses body
                // itself.
                reply.onReply(CODE_SUCCESS, "", body);
            }
        });
    }

    /**
     * Fetches the list, sorts it into the kinds of FenrofenDevice, then reads the cameras' shadows
     * to fill their sleep mode (SleepModeCallback). A failed shadow read leaves the list as is.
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
                // A missing result or devices member throws here and is reported as CODE_NETWORK
                // with the exception's message, so nothing is stored.
                JSONArray array = new JSONObject(body).getJSONObject("result").getJSONArray("devices");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    int type = o.optInt("devTypeID");
                    // Type 1 is read as NVRInfo and every other type as CameraInfo; an entry
                    // without devTypeID gives 0 and lands in the ipcs list.
                    CameraInfo info = GsonUtil.fromJson(o.toString(), type == 1 ? NVRInfo.class : CameraInfo.class);
                    listOf(device, type).add(info);
                    // NVRs (1) and chimes (9) get no shadow read; cameras keeps the same objects
                    // that sit in the device's lists, so the sleep mode filled in later shows
                    // there.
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
            // With no shadow to read, getDevicesShadow would start no task and never emit, so the
            // device is delivered here.
            if (iots.isEmpty()) {
                callback.onSuccess(device);
                return;
            }
            IStringResultCallback sleepMode = new SleepModeCallback(cameras, callback, device);
            // A successful result is passed on as JSON; SleepModeCallback reads its "result"
            // member, the map of reported states by serial.
            getDevicesShadow(iots).subscribe(result -> {
                if (result.isSuccess()) {
                    sleepMode.onSuccess(GsonUtil.toJson(result));
                } else {
                    sleepMode.onError(result.getResultCode(), result.getErrorMsg());
                }
            });
        });
    }

    /**
     * For example 7 gives the battery cameras list, while 2, 3 or any unlisted value falls to the
     * ipcs list.
     */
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
     * serial number (ShadowReadCallback).
     */
    Observable<RequestResult> getDevicesShadow(List<CameraIotsInfo> devices) {
        return Observable.create(emitter -> {
            Map<String, Object> map = new HashMap<>();
            // One-element arrays let every callback of the batch change the same counter and flag;
            // the counter starts at the number of devices.
            int[] remainingTasks = {devices.size()};
            boolean[] allSuccess = {true};
            RequestResult requestResult = new RequestResult();
            for (CameraIotsInfo device : devices) {
                // Each device gets its own callback, because it must know which serial to file its
                // reported state under.
                shadowTask("/device/shadow", device.getSn(), null,
                        new ShadowReadCallback(map, device, remainingTasks, allSuccess, requestResult, emitter));
            }
        });
    }

    /**
     * Writes the desired state into each device's shadow; emits once whether all succeeded
     * (ShadowUpdateCallback).
     */
    Observable<Boolean> updateDevicesShadow(List<String> sns, String desired) {
        return Observable.create(emitter -> {
            int[] remainingTasks = {sns.size()};
            boolean[] allSuccess = {true};
            // One callback serves all serials, since a write keeps no per-device data.
            ShadowTaskResultCallback callback = new ShadowUpdateCallback(remainingTasks, allSuccess, emitter);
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
            // Gives null when body is not JSON.
            return new BaseJSONObject(body).optBaseJSONObject("result");
        } catch (JSONException e) {
            return null;
        }
    }

    static class SleepModeCallback implements IStringResultCallback {
        final List<CameraInfo> list;

        final IDevListCallback callback;

        final FenrofenDevice fenrofenDevice;

        SleepModeCallback(List<CameraInfo> list, IDevListCallback callback, FenrofenDevice fenrofenDevice) {
            this.list = list;
            this.callback = callback;
            this.fenrofenDevice = fenrofenDevice;
        }

        @Override
        public void onSuccess(String response) {
            BaseJSONObject jsonObject = null;
            try {
                jsonObject = new BaseJSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                // An unreadable result is handled like an error: the device is delivered unchanged.
                onError(-1, e.getMessage());
                return;
            }
            // Gson reads untyped JSON numbers as Double, hence the Double branch below; for
            // example {"SN1":{"118":2}} gives code 2 for the camera with serial SN1.
            Map map = GsonUtil.fromJson(jsonObject.getString("result"), Map.class);
            Set set = map.keySet();
            for (Iterator<String> iterator = set.iterator(); iterator.hasNext(); ) {
                String sn = iterator.next();
                // Every serial is checked against every camera, so each camera with that serial is
                // updated.
                for (CameraInfo cameraInfo : this.list) {
                    if (sn.equals(cameraInfo.getSnNum())) {
                        // "118" holds the sleep mode code
                        Object object = ((Map)map.get(sn)).get("118");
                        // A missing "118" or a value of another type leaves code 0.
                        Integer code = 0;
                        if (object instanceof Double) {
                            code = ((Double)object).intValue();
                        } else if (object instanceof String) {
                            code = Integer.valueOf((String)object);
                        } else if (object instanceof Integer) {
                            code = (Integer)object;
                        }
                        cameraInfo.setSleepModeByCode(code.intValue());
                    }
                }
            }
            this.callback.onSuccess(this.fenrofenDevice);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // A failed shadow read still delivers the device as success, with the sleep modes left
            // as parsed from the list.
            this.callback.onSuccess(this.fenrofenDevice);
        }
    }

    static class ShadowUpdateCallback implements ShadowTaskResultCallback {
        final int[] remainingTasks;

        final boolean[] allSuccess;

        final ObservableEmitter<Boolean> emitter;

        ShadowUpdateCallback(int[] remainingTasks, boolean[] allSuccess, ObservableEmitter<Boolean> emitter) {
            this.remainingTasks = remainingTasks;
            this.allSuccess = allSuccess;
            this.emitter = emitter;
        }

        @Override
        public void onSuccess(String result) {
            // Each answer lowers the shared counter; only the last answer of the batch emits.
            this.remainingTasks[0] = this.remainingTasks[0] - 1;
            if (this.remainingTasks[0] == 0)
                if (this.allSuccess[0]) {
                    this.emitter.onNext(true);
                } else {
                    this.emitter.onNext(false);
                }
        }

        @Override
        public void onError(String errorMsg) {
            // The flag is cleared before counting down, so a batch whose last answer succeeds
            // after an earlier failure still emits false.
            this.allSuccess[0] = false;
            this.remainingTasks[0] = this.remainingTasks[0] - 1;
            if (this.remainingTasks[0] == 0)
                this.emitter.onNext(false);
        }
    }

    static class ShadowReadCallback implements ShadowTaskResultCallback {
        final Map<String, Object> map;

        final CameraIotsInfo awsDevice;

        final int[] remainingTasks;

        final boolean[] allSuccess;

        final RequestResult requestResult;

        final ObservableEmitter<RequestResult> emitter;

        ShadowReadCallback(Map<String, Object> map, CameraIotsInfo awsDevice, int[] remainingTasks, boolean[] allSuccess, RequestResult requestResult, ObservableEmitter<RequestResult> emitter) {
            this.map = map;
            this.awsDevice = awsDevice;
            this.remainingTasks = remainingTasks;
            this.allSuccess = allSuccess;
            this.requestResult = requestResult;
            this.emitter = emitter;
        }

        @Override
        public void onSuccess(String result) {
            try {
                // Only state.reported is kept, filed under this device's serial.
                Map reported = JSON.parseObject(new BaseJSONObject(result).optBaseJSONObject("state").optBaseJSONObject("reported").toString(), Map.class);
                this.map.put(this.awsDevice.getSn(), reported);
                this.remainingTasks[0] = this.remainingTasks[0] - 1;
                if (this.remainingTasks[0] == 0) {
                    if (this.allSuccess[0]) {
                        this.requestResult.setSuccess(true);
                        // Success carries CODE_SUCCESS and the whole map as JSON. Failure uses -1.
                        this.requestResult.setResultCode(CODE_SUCCESS);
                        this.requestResult.setResult(GsonUtil.toJson(this.map));
                    } else {
                        this.requestResult.setSuccess(false);
                        this.requestResult.setResultCode(-1);
                    }
                    this.emitter.onNext(this.requestResult);
                }
            } catch (JSONException e) {
                // An unreadable shadow counts as a failed task, so the batch still ends.
                onError(e.getMessage());
            }
        }

        @Override
        public void onError(String errorMsg) {
            // The error message is set only when this error is the last answer; a batch that fails
            // earlier but ends on a success reports -1 with no message.
            this.allSuccess[0] = false;
            this.remainingTasks[0] = this.remainingTasks[0] - 1;
            if (this.remainingTasks[0] == 0) {
                this.requestResult.setSuccess(false);
                this.requestResult.setResultCode(-1);
                this.requestResult.setErrorMsg(errorMsg);
                this.emitter.onNext(this.requestResult);
            }
        }
    }
}
