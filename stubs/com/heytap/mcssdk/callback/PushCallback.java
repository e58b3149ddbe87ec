// Stand-in for OPPO push (heytap mcssdk, not served): the register result callback.
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);
}
