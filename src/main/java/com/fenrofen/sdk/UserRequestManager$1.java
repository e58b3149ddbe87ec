package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Fills in sleep mode on the CameraInfo entries whose serial number appears in the result, then
 * hands the device to the callback.
 */
class UserRequestManager$1 implements IStringResultCallback {
    final com.fenrofen.sdk.UserRequestManager this$0;

    final List val$list;

    final IDevListCallback val$callback;

    final FenrofenDevice val$fenrofenDevice;

    UserRequestManager$1(com.fenrofen.sdk.UserRequestManager manager, List list, IDevListCallback callback, FenrofenDevice fenrofenDevice) {
        this.this$0 = manager;
        this.val$list = list;
        this.val$callback = callback;
        this.val$fenrofenDevice = fenrofenDevice;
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
        // "result" maps each serial number to a map of status values.
        Map map = (Map) GsonUtil.fromJson(jsonObject.getString("result"), Map.class);
        Set set = map.keySet();
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext(); ) {
            String sn = iterator.next();
            for (CameraInfo cameraInfo : (List<CameraInfo>) this.val$list) {
                if (sn.equals(cameraInfo.getSnNum())) {
                    // "118" holds the sleep mode code
                    Object object = ((Map)map.get(sn)).get("118");
                    // The code stays 0 when "118" is missing or has any other type.
                    Integer code = 0;
                    if (object instanceof Double) {
                        // Gson reads numbers in an untyped Map as Double, so 2 arrives as 2.0 and
                        // becomes 2.
                        code = ((Double)object).intValue();
                    } else if (object instanceof String) {
                        // Integer.valueOf throws NumberFormatException for a non-numeric string.
                        code = Integer.valueOf((String)object);
                    } else if (object instanceof Integer) {
                        code = (Integer)object;
                    }
                    cameraInfo.setSleepModeByCode(code.intValue());
                }
            }
        }
        this.val$callback.onSuccess(this.val$fenrofenDevice);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Errors also report onSuccess with the device unchanged, so callers never get an error
        // from this path.
        this.val$callback.onSuccess(this.val$fenrofenDevice);
    }
}
