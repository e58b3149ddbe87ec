// Stand-in for Huawei HMS Core's API error (not served).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
