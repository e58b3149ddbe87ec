// Stand-in for Huawei AppGallery Connect's config reader (not served). The app ships no
// agconnect-services.json, so every key reads as absent.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
