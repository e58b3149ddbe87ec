/*
 * A started service that cannot be bound, since onBind returns null; stopFloatWindow stops it from
 * any context.
 */
package com.dormelin.weeye.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service behind the floating preview window of FenrofenApplication.currentFloatCamera.
 */
public class PreviewService extends Service {

    public static void stopFloatWindow(Context context) {
        context.stopService(new Intent(context, PreviewService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
