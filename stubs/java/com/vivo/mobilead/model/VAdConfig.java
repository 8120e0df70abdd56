// Stand-in for the vivo ad SDK's VAdConfig (an ad service, not rebuilt).
package com.vivo.mobilead.model;

public class VAdConfig {
    private String mediaId;

    private VAdConfig(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public static class Builder {
        private String mediaId;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * This stub drops the flag; the SDK's builder keeps it in the config.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setCustomController(VCustomController controller) {
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig(this.mediaId);
        }
    }
}
