/*
 * Background service that listens on the app's RxBus for doorbell events and keep-alive changes.
 * Door events carry a JSON bell string, which dealWakeUp turns into a BellCallActivity launch and,
 * when no call screen exists yet, a local JPush notification with a timestamp added. Keep-alive
 * change messages start or stop FrontService. Subscriptions live in a static CompositeDisposable
 * shared by every instance and released through clearDisposable, which FrontService calls on
 * shutdown.
 */
package com.dormelin.weeye.service;

import android.app.Service;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.fenrofen.sdk.utils.Logger;
import com.dormelin.weeye.R;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.common.RxBus;
import com.dormelin.weeye.common.RxEvent;
import com.dormelin.weeye.util.KeepUtils;
import com.dormelin.weeye.view.activity.device.BellCallActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class BellCallService extends Service {
    private final String TAG = getClass().getSimpleName();
    private RxBus rxBus = RxBus.getInstance();
    /**
     * Static so that clearDisposable can release it without a service instance; after
     * clearDisposable it is null.
     */
    private static CompositeDisposable compositeDisposable = new CompositeDisposable();
    public static SoundPool soundPool;
    public static int soundID;

    @Override
    public void onCreate() {
        super.onCreate();
        registerDoorEvent();
        registerKeepChange();
    }

    private void registerDoorEvent() {
        // Only the bellInfo string of each door event reaches dealWakeUp, which runs on the main
        // thread.
        compositeDisposable.add(rxBus.toObservable(RxEvent.DoorEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> o.bellInfo)
                .subscribe((o) -> {
                    dealWakeUp(o);
                }));
    }

    private void registerKeepChange() {
        // Only the exact string EVENT_KEEP_CHANGE passes the filter; the keep-alive setting is
        // then read on an io thread and picks start or stop.
        compositeDisposable.add(rxBus.toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(o->o.equals("EVENT_KEEP_CHANGE"))
                .map(o -> KeepUtils.isKeepAlive())
                .subscribe((o) -> {
                    if (o){
                        FrontService.startFrontService(getApplicationContext());
                    }else {
                        FrontService.stopFrontService(getApplicationContext());
                    }
                }));
    }

    /**
     * 门铃事件处理
     */
    private void dealWakeUp(String bellInfo) {
        JSONObject jsonObject = null;
        try {
            // Invalid JSON is logged and leaves jsonObject null, so the event is dropped below
            // with no screen and no notification.
            jsonObject = new JSONObject(bellInfo);
        } catch (JSONException e) {
            Logger.e(this.getClass().getName(),e.getMessage());
        }
        if (null == jsonObject){
            return;
        }
        // A missing devTypeID counts as 4, so payloads without the field still open the call
        // screen; only types 4 and 6 open it at all.
        int devTypeID = jsonObject.optInt("devTypeID", 4);
        if (devTypeID == 4 || devTypeID == 6){
            Intent intent = new Intent(this, BellCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("bellInfo", bellInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // With no call screen instance, a local notification with the fixed id 288 replaces any
        // earlier one, so repeated rings show a single notification.
        if (BellCallActivity.getInstance() == null) {
            Logger.i(TAG, "BellCall-BellCallActivity为空");
            JPushInterface.removeLocalNotification(FenrofenApplication.getInstance(), 288);
            JPushLocalNotification ln = new JPushLocalNotification();
            ln.setNotificationId(288);
            ln.setTitle(getString(R.string.device_visit));
            ln.setContent(getString(R.string.device_bell_visitor_call));
            //加入时间戳
            try {
                // The added timestamp lets MyReceiver reject this notification when it is opened a
                // minute or more later.
                jsonObject.put("timeStamp",System.currentTimeMillis());
            } catch (JSONException e) {
                Logger.d(TAG,e.getMessage());
            }
            ln.setExtras(jsonObject.toString());
            JPushInterface.addLocalNotification(FenrofenApplication.getInstance(), ln);
        }
    }

    /**
     * Clears every subscription and drops the shared container; FrontService calls this before
     * stopping BellCallService.
     */
    public static void clearDisposable() {
        compositeDisposable.clear();
        compositeDisposable = null;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
