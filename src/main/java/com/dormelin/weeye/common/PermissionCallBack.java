package com.dormelin.weeye.common;

/**
 * Result of BaseActivity.requestPermission: granted only when every asked permission is.
 */
public interface PermissionCallBack {
    void permissionGranted();

    void permissionDenied();
}
