/*
 * Runs on any broadcast it is given (the action is not checked) and, for a logged-in user with
 * keep-alive enabled, restarts the foreground FrontService, re-initialises push and reconnects
 * MQTT. Nothing happens when either condition fails.
 */
package com.dormelin.weeye.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.push.FenrofenPushManager;
import com.dormelin.weeye.service.FrontService;
import com.dormelin.weeye.util.KeepUtils;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FenrofenUser.getInstance().isLogin() && KeepUtils.isKeepAlive()) {
            //开机后护航
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a background start must use startForegroundService, and
                // FrontService meets that by calling startForeground in its onCreate.
                context.startForegroundService(new Intent(context, FrontService.class));
            } else {
                context.startService(new Intent(context, FrontService.class));
            }

            //开机后重新初始化推送
            FenrofenPushManager.getInstance().initPush(FenrofenApplication.getInstance());

            //开机后保持mqtt连接
            MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
            if(mqttIotInfo != null){
                // A token or endpoint stored as the literal text "null" is treated like a missing
                // one. Channel 1 is connected when the token is usable and channel 2 when the
                // endpoint is; both can run on one boot.
                if(mqttIotInfo.getIotToken() != null && !mqttIotInfo.getIotToken().equals("null")){
                    FenrofenUser.getInstance().connectMqttServer(1, FenrofenApplication.getInstance());
                }
                if(mqttIotInfo.getEndpoint() != null && !mqttIotInfo.getEndpoint().equals("null")){
                    FenrofenUser.getInstance().connectMqttServer(2, FenrofenApplication.getInstance());
                }
            }
        }
    }
}
