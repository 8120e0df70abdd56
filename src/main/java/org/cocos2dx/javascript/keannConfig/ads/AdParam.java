/*
 * Holds the ad settings that AdParamUtils parses from the config JSON: whether ads are on, the ad
 * app id and the splash position id. It has no setters; the starting value is off with null ids.
 */
package org.cocos2dx.javascript.keannConfig.ads;

/**
 * 从广告配置服务器获取的广告参数
 */
public class AdParam {
    private boolean enabled;
    private String adAppId;
    private String splashId;

    public AdParam(boolean enabled, String adAppId, String splashId) {
        this.enabled = enabled;
        this.adAppId = adAppId;
        this.splashId = splashId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getAdAppId() {
        return this.adAppId;
    }

    public String getSplashId() {
        return this.splashId;
    }

    @Override
    public String toString() {
        return "AdParam{enabled=" + this.enabled + ", adAppId=" + this.adAppId + ", splashId=" + this.splashId + "}";
    }
}
