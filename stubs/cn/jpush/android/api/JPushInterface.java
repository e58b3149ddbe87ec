// Stand-in for the JPush client SDK (no JPush library or server here). It keeps the alias on this
// device and posts local notifications; tapping one broadcasts
// cn.jpush.android.intent.NOTIFICATION_OPENED with cn.jpush.android.EXTRA to the app's receiver.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.LinkedList;

public class JPushInterface {
    private static final String CHANNEL = "jpush";
    private static final LinkedList<Integer> shown = new LinkedList<>();
    private static BasicPushNotificationBuilder defaultBuilder;
    private static int latestNumber = 5;

    /**
     * Unlike the JPush SDK's init, which also registers the device with JPush's servers, this stub
     * only creates the notification channel.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL, "JPush",
                    NotificationManager.IMPORTANCE_HIGH));
        }
    }

    // Only stopPush pauses delivery, and nothing calls it, so there is nothing to resume.
    public static void resumePush(Context context) {
    }

    /**
     * The JPush SDK sends the alias to its server and reports the result asynchronously; this stub
     * only stores it in local preferences and ignores sequence.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    // Numbered builders style server pushes, and no JPush server reaches this machine.
    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    public static void setLatestNotificationNumber(Context context, int number) {
        latestNumber = number;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification ln) {
        init(context);
        int id = (int) ln.getNotificationId();
        Intent open = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(context.getPackageName()).addCategory(context.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", ln.getExtras())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        Notification.Builder nb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        nb.setContentTitle(ln.getTitle()).setContentText(ln.getContent())
                .setContentIntent(PendingIntent.getBroadcast(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        BasicPushNotificationBuilder b = defaultBuilder;
        nb.setSmallIcon(b != null && b.statusBarDrawable != 0 ? b.statusBarDrawable : context.getApplicationInfo().icon);
        if (b != null) {
            nb.setDefaults(b.notificationDefaults);
        }
        Notification n = nb.build();
        if (b != null) {
            n.flags |= b.notificationFlags;
        }
        manager(context).notify(id, n);
        shown.remove((Integer) id);
        shown.add(id);
        while (shown.size() > latestNumber) {
            manager(context).cancel(shown.removeFirst());
        }
    }

    public static void removeLocalNotification(Context context, long id) {
        manager(context).cancel((int) id);
        shown.remove((Integer) (int) id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
