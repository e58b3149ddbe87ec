/*
 * Receives a firmware check result as DeviceUpgradeInfo, or an error code and text.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.DeviceUpgradeInfo;

public interface ICheckNewFirmwareForDevCallback {
    void onSuccess(DeviceUpgradeInfo upgradeInfo);

    void onError(int errorCode, String error);
}
