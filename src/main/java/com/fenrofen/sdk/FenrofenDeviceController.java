package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to one camera through the cloud relay at the search URL ("<api server>/ppstrongs/"):
 * each command is a post of the camera's id and the session token; the relay answers with the
 * camera's reply, or code 2001 when the camera is offline.
 */
public class FenrofenDeviceController {
    private static String searchUrl = "/ppstrongs/";
    private CameraInfo cameraInfo;
    private String token;

    public static void setSearchUrl(String url) {
        searchUrl = url;
    }

    /**
     * A search URL without a server (the api server was not known yet) is taken on the api URL.
     */
    static String relayUrl(String command) {
        String base = searchUrl.startsWith("http") ? searchUrl : UserRequestManager.apiUrl + searchUrl;
        return base + command;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * The distribution token that lets a device in AP mode join the account.
     */
    public void updateToken(String token) {
        this.token = token;
    }

    public void startConnect(FenrofenDeviceListener listener) {
        send("connect", new HashMap<>(), listener);
    }

    public void reboot(FenrofenDeviceListener listener) {
        send("reboot", new HashMap<>(), listener);
    }

    public void setAp(String ssid, String pwd, FenrofenDeviceListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("ssid", ssid);
        params.put("pwd", pwd);
        params.put("apToken", token);
        send("setap", params, listener);
    }

    public void getParams(FenrofenDeviceListener listener) {
        send("params", new HashMap<>(), listener);
    }

    public void setParam(String key, int value, FenrofenDeviceListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("value", String.valueOf(value));
        send("param", params, listener);
    }

    public void disconnect() {
        send("disconnect", new HashMap<>(), null);
    }

    /**
     * onSuccess gets the reply's "result" text (the device UUID for connect, the settings JSON
     * for params), onFailed the error code.
     */
    private void send(String command, Map<String, String> params, FenrofenDeviceListener listener) {
        if (cameraInfo != null) params.put("deviceID", cameraInfo.getDeviceID());
        UserRequestManager.getInstance().post(relayUrl(command), params, this, (code, msg, body) -> {
            if (listener == null) return;
            if (code != UserRequestManager.CODE_SUCCESS) {
                listener.onFailed(String.valueOf(code));
                return;
            }
            Object result = null;
            try {
                result = new BaseJSONObject(body).opt("result");
            } catch (org.json.JSONException ignored) {
            }
            listener.onSuccess(result == null ? "" : result.toString());
        });
    }
}
