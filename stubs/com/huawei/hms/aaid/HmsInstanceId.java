// Stand-in for Huawei HMS push tokens (not served). This machine has no HMS Core, so token calls
// fail as they do on a phone without it.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not installed");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not installed");
    }
}
