// Stand-in for the vivo ad SDK's AdError (an ad service, not rebuilt).
package com.vivo.ad.model;

public class AdError {
    private int errorCode;
    private String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{errorCode=" + this.errorCode + ", errorMsg=" + this.errorMsg + "}";
    }
}
