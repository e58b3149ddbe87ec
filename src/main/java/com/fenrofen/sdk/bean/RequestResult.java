/*
 * Plain mutable holder for a request's outcome: a success flag, a numeric code, result text and an
 * error message, each set on its own by the caller.
 */
package com.fenrofen.sdk.bean;

/**
 * Combined outcome of a batch of requests: resultCode 1001 on success, -1 on failure.
 */
public class RequestResult {
    /**
     * success and resultCode are separate fields that nothing here keeps consistent, so whoever
     * fills the object sets both.
     */
    private boolean success;
    private int resultCode;
    private String result;
    private String errorMsg;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
}
