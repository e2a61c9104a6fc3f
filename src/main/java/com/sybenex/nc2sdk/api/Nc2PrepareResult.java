/*
 * Carries the outcome of a prepare step: a success flag, error code, result text and config
 * version. The no-argument constructor leaves isSuccess false and errorCode 0.
 */
package com.sybenex.nc2sdk.api;

public class Nc2PrepareResult extends Nc2Api {
    public boolean isSuccess;
    public int errorCode;
    public String resultText;
    public String configVersion;

    public Nc2PrepareResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Nc2PrepareResult(boolean isSuccess, int errorCode) {
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
    }

    public Nc2PrepareResult() {
    }

    public int getErrorCode() {
        return errorCode;
    }



    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
