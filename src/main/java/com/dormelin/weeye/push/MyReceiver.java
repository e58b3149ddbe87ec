/*
 * Receives JPush broadcasts and, when the user opens a push notification, parses its JSON extra
 * and starts the matching screen. onReceive dispatches on the intent action and only logs in every
 * case except a notification click, which goes to onMessageClick. onMessageClick first pulls
 * message type, message id, device name, device id and uuid out of the extra. It sends a
 * logged-out user to LoginActivity, and otherwise routes doorbell payloads to BellCallActivity and
 * other message types to the device, system or share message screens. An accept record kept in
 * PreferenceUtils stops a ring that was already accepted from opening the call screen again.
 */
package com.dormelin.weeye.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.device.BellCallActivity;
import com.dormelin.weeye.view.activity.message.DeviceShareMessageActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.message.SystemMessageActivity;
import com.dormelin.weeye.view.activity.user.LoginActivity;

import java.util.Iterator;

import org.json.JSONException;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    private Handler mTimeHandler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to read for any action, so the broadcast is ignored
        // before the action is even checked.
        if (bundle == null) {
            return;
        }
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.i(TAG, "push-jpush-Registration Id: " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.i(TAG, "push-jpush-customMessage: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // The extra is logged only while MainActivity has a live instance.
            if (MainActivity.getInstance() != null) {
                Logger.i(TAG, "push-jpush-notificationMessage：" + bundle.getString("cn.jpush.android.EXTRA"));
            }
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.i(TAG, "push-jpush-notificationClicked！");
            // JSON errors thrown on the click path are logged and swallowed, so the receiver
            // returns normally.
            try {
                onMessageClick(bundle, context);
            } catch (JSONException e) {
                Logger.e(getClass().getName(), e.getMessage());
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the connection extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void onMessageClick(Bundle bundle, Context context) throws JSONException {
        StringBuilder sb = new StringBuilder();
        String message_type = "";
        String message_ID = "";
        String deviceName = "";
        String uuidDevice = "";
        long deviceID = 0;
        // The loop body never reads key, so each pass re-parses the same EXTRA string, and the
        // fields end up holding that one object's values however many keys the bundle has.
        for (String key : bundle.keySet()) {
            // A missing or empty EXTRA skips parsing and leaves every field at its default.
            if (bundle.getString("cn.jpush.android.EXTRA", "").isEmpty()) {
                continue;
            }
            try {
                BaseJSONObject customJson = new BaseJSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                Iterator<String> it = customJson.keys();
                while (it.hasNext()) {
                    String myKey = it.next();
                    if (myKey.equals("msgID")) {
                        // A field is only assigned when its key is present, so an absent msgType
                        // leaves message_type empty, which matches none of the routing branches
                        // below.
                        message_ID = customJson.optString(myKey, "0");
                    } else if (myKey.equals("msgType")) {
                        message_type = customJson.optString(myKey, "0");
                    } else if (myKey.equals("deviceName")) {
                        deviceName = customJson.optString(myKey, "");
                    } else if (myKey.equals("deviceID")) {
                        deviceID = customJson.optLong(myKey, 0);
                    } else if (myKey.equals("uuid")) {
                        uuidDevice = customJson.optString(myKey, "");
                    }
                }
            } catch (Exception e) {
                // An unparsable extra ends the click right here, before the login check, so no
                // screen opens at all.
                return;
            }
        }
        // Logged-out users always go to login whatever the payload says, and the parsed fields are
        // not used.
        if (!FenrofenUser.getInstance().isLogin()) {
            Intent mIntent = new Intent();
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            mIntent.setClass(context, LoginActivity.class);
            context.startActivity(mIntent);
        } else {
            // The extra is parsed again as a whole object so that the doorbell test and the call
            // screen see the full payload, not just the five extracted fields.
            BaseJSONObject bellObject = new BaseJSONObject(bundle.getString("cn.jpush.android.EXTRA", ""));
            final String json = bellObject.toString();
            // Doorbell payloads are recognised by substring tests on the serialised text:
            // bellVoice plus either timeStamp or msgTime anywhere in it, whether as key or value.
            if (json != null && json.contains("bellVoice") && (json.contains("timeStamp") || json.contains("msgTime"))) {
                final long timeStamp;
                if (json.contains("timeStamp")) {
                    timeStamp = bellObject.getLong("timeStamp");
                } else {
                    // msgTime is read as a string and parsed as a base-10 long, then stored back
                    // under timeStamp.
                    timeStamp = Long.valueOf(bellObject.getString("msgTime"));
                    bellObject.put("timeStamp", timeStamp);
                }
                long currentTime = System.currentTimeMillis();
                // Rings a minute old or older are refused: a timeStamp of 1,000,000 ms against a
                // current time of 1,060,000 ms gives exactly 60,000, which already counts as
                // expired.
                if (currentTime - timeStamp >= 60 * 1000) {
                    CommonUtils.showToast(context.getString(R.string.alert_visitor_message_expired));
                    return;
                }
                // The stored record has the form msgId-deviceId-acceptTime; a value that splits
                // into anything other than three parts skips this check.
                String storageAcceptMsg = PreferenceUtils.getInstance().getBellAcceptMsg();
                if (storageAcceptMsg.split("-").length == 3) {
                    String msgId = storageAcceptMsg.split("-")[0];
                    String deviceId = storageAcceptMsg.split("-")[1];
                    String acceptTime = storageAcceptMsg.split("-")[2];
                    // The ring is suppressed only when the same message and device were accepted
                    // after this ring's time, e.g. record 42-7-1500 against msgID 42, deviceID 7
                    // and timeStamp 1400.
                    if (msgId.equals(message_ID) && deviceId.equals(deviceID + "") && Long.valueOf(acceptTime) > timeStamp) {
                        CommonUtils.showToast(context.getString(R.string.alert_visitor_other_answering));
                        return;
                    }
                }
                // An existing call screen is finished first, so the earlier ring's screen closes
                // before this ring's screen starts.
                if (BellCallActivity.getInstance() != null) {
                    BellCallActivity.getInstance().finish();
                }
                Intent intent = new Intent(context, BellCallActivity.class);
                // NEW_TASK is required because the start comes from a receiver context rather than
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle ibundle = new Bundle();
                // The payload goes under bellInfo, the same key BellCallService uses when it
                // starts the call screen.
                ibundle.putString("bellInfo", json);
                intent.putExtras(ibundle);
                context.startActivity(intent);
            } else {
                // Type 0 opens the device message list for the parsed device, types 1 and 3 open
                // system messages, type 8 opens the share message by its id, and any other type
                // opens nothing.
                if (message_type.equals("0")) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context, MessageDeviceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DeviceMessageStatus mDeviceMessageStatus = new DeviceMessageStatus();
                        mDeviceMessageStatus.setDeviceName(deviceName);
                        mDeviceMessageStatus.setDeviceID(deviceID);
                        mDeviceMessageStatus.setDeviceUUID(uuidDevice);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("msgInfo", mDeviceMessageStatus);
                        intent.putExtras(bundle1);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (message_type.equals("1")
                        || message_type.equals("3")) {
                    Intent intentSystem = new Intent();
                    intentSystem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentSystem.setClass(context,
                            SystemMessageActivity.class);
                    context.startActivity(intentSystem);
                } else if (message_type.equals("8")) {
                    Intent intentShare = new Intent();
                    Bundle sbundle = new Bundle();
                    sbundle.putString("msgID", message_ID);
                    intentShare.putExtras(sbundle);
                    intentShare.setClass(context, DeviceShareMessageActivity.class);
                    intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentShare);
                }

            }
        }
    }
}
