// Stand-in for the vivo ad SDK's VCustomController (an ad service, not rebuilt).
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract VLocation getLocation();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUsePhoneState();

    public abstract String getImei();
}
