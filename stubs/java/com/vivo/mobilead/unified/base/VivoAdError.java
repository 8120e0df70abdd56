// Stand-in for the vivo ad SDK's VivoAdError (an ad service, not rebuilt).
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private int code;
    private String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + this.code + ", msg=" + this.msg + "}";
    }
}
