// Stand-in for Vivo push (not served): push works only where Vivo's push service app is
// installed; this stand-in does not replace that service, so its actions report failure.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushClient {
    private static final int NOT_SUPPORTED = 101;
    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context.getApplicationContext());
    }

    public void initialize() {
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }
}
