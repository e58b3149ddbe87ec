package com.fenrofen.sdk;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;

import io.reactivex.ObservableEmitter;

import java.util.Map;

import org.json.JSONException;

/**
 * Collects each device's reported shadow state into the shared map, keyed by serial number, and
 * emits one combined result.
 */
class UserRequestManager$83 implements UserRequestManager.ShadowTaskResultCallback {
    final com.fenrofen.sdk.UserRequestManager this$0;

    final Map val$map;

    final CameraIotsInfo val$awsDevice;

    final int[] val$remainingTasks;

    final boolean[] val$allSuccess;

    final RequestResult val$requestResult;

    final ObservableEmitter val$emitter;

    UserRequestManager$83(com.fenrofen.sdk.UserRequestManager manager, Map map, CameraIotsInfo awsDevice, int[] remainingTasks, boolean[] allSuccess, RequestResult requestResult, ObservableEmitter emitter) {
        this.this$0 = manager;
        this.val$map = map;
        this.val$awsDevice = awsDevice;
        this.val$remainingTasks = remainingTasks;
        this.val$allSuccess = allSuccess;
        this.val$requestResult = requestResult;
        this.val$emitter = emitter;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Reads state.reported from the shadow document.
            Map map1 = (Map)JSON.parseObject(new BaseJSONObject(result).optBaseJSONObject("state").optBaseJSONObject("reported").toString(), Map.class);
            this.val$map.put(this.val$awsDevice.getSn(), map1);
            this.val$remainingTasks[0] = this.val$remainingTasks[0] - 1;
            if (this.val$remainingTasks[0] == 0) {
                if (this.val$allSuccess[0]) {
                    this.val$requestResult.setSuccess(true);
                    // 1001 marks success, and the result is the whole map as JSON. Failure uses
                    // -1.
                    this.val$requestResult.setResultCode(1001);
                    this.val$requestResult.setResult(GsonUtil.toJson(this.val$map));
                } else {
                    this.val$requestResult.setSuccess(false);
                    this.val$requestResult.setResultCode(-1);
                }
                this.val$emitter.onNext(this.val$requestResult);
            }
        } catch (JSONException e) {
            // An unreadable shadow counts as a failed task, so the batch still ends.
            onError(e.getMessage());
        }
    }

    @Override
    public void onError(String errorMsg) {
        this.val$allSuccess[0] = false;
        this.val$remainingTasks[0] = this.val$remainingTasks[0] - 1;
        if (this.val$remainingTasks[0] == 0) {
            this.val$requestResult.setSuccess(false);
            this.val$requestResult.setResultCode(-1);
            // The message is set only when the final callback is itself an error. If an earlier
            // task failed and the last one succeeded, the result carries no message.
            this.val$requestResult.setErrorMsg(errorMsg);
            this.val$emitter.onNext(this.val$requestResult);
        }
    }
}
