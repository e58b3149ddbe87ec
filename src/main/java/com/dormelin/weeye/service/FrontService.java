/*
 * Foreground service that keeps the app running behind a persistent notification with an open
 * action and a close action. The close action starts this same service again with
 * FLAG_ACTIVITY_NEW_TASK set, and onStartCommand reads that as a shutdown request. The static
 * isStart flag and compositeDisposable let startFrontService and stopFrontService work without an
 * instance, which is how BellCallService switches the service on keep-alive changes.
 */
package com.dormelin.weeye.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.common.RxBus;
import com.dormelin.weeye.util.KeepUtils;

import io.reactivex.disposables.CompositeDisposable;

public class FrontService extends Service {

    /**
     * Notification id for startForeground, which requires a nonzero id.
     */
    private static final int FOREGROUNDID = 0x1010;
    private RxBus rxBus;
    private static CompositeDisposable compositeDisposable;
    /**
     * Set in onCreate and cleared in stopFrontService; startFrontService reads it to avoid
     * starting a second time.
     */
    private static boolean isStart;

    public FrontService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;

        rxBus = RxBus.getInstance();
        compositeDisposable = new CompositeDisposable();

        Intent openIntent = new Intent(this, SplashActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int reqCode = 0;
        Intent closeIntent = new Intent(this, FrontService.class);
        // This flag has no launch effect on a service intent; it is the marker onStartCommand
        // compares against to tell the close action from an ordinary start.
        closeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this service with request
        // code 0.
        PendingIntent closePendingIntent = PendingIntent.getService(this, reqCode, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroup("FrontService").setGroupSummary(false);
        }
        // 创建通知
        Notification notification = builder
                .setContentIntent(PendingIntent.getActivity(this, 0, openIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app))
                .setContentTitle(getString(R.string.com_app_running))
                .setSmallIcon(R.mipmap.ic_small_app)
                .setColor(getResources().getColor(R.color.color_main))
                .setSound(null)
                .setContentText("...")
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.com_off), closePendingIntent)
                .build();
        // On Android O and later this must follow startForegroundService promptly, or the system
        // stops the app.
        startForeground(FOREGROUNDID, notification);
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the class's simple name; creating a channel with an existing id
            // does not add a second channel, so this can run on every onCreate.
            String channelId = FrontService.class.getSimpleName();
            NotificationChannel channel = new NotificationChannel(channelId,
                    getText(R.string.android_app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        return builder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Exact equality: only an intent whose flags are exactly NEW_TASK, as built for the close
        // action, triggers shutdown.
        if (intent != null && intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            stopFrontService(getApplicationContext());
            // With keep-alive off, the bell subscriptions and BellCallService are stopped and the
            // process exits; System.exit does not return, so exitApp runs only when keep-alive is
            // on.
            if (!KeepUtils.isKeepAlive()) {
                BellCallService.clearDisposable();
                this.stopService(new Intent(this, BellCallService.class));
                System.exit(0);
            }
            FenrofenApplication.getInstance().exitApp(0);
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startFrontService(Context context) {
        // Does nothing while isStart says an instance has already been created.
        if (isStart){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, FrontService.class));
        } else {
            context.startService(new Intent(context, FrontService.class));
        }
    }

    public static void stopFrontService(Context context) {
        if (compositeDisposable != null){
            // dispose rather than clear, so this container takes no new subscriptions; onCreate
            // makes a fresh one on the next start.
            compositeDisposable.dispose();
        }
        context.stopService(new Intent(context, FrontService.class));
        isStart = false;
    }
}
