package com.norritec.activity;

/**
 * The answer of one licence check, handed from the checker's callback to the main thread in a
 * Message: the text to show, or the error code of an application error.
 */
public class LicenseResult {
    public String message;
    public int errorCode;
    private boolean error;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        error = true;
    }

    public boolean hasError() {
        return error;
    }
}
