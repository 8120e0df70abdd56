// Stand-in for the vivo ad SDK's SplashAdParams (an ad service, not rebuilt).
package com.vivo.mobilead.splash;

public class SplashAdParams {
    private String posId;

    private SplashAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return this.posId;
    }

    public static class Builder {
        private String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        /**
         * This stub drops the timeout; the SDK's builder keeps it for the fetch.
         */
        public Builder setFetchTimeout(int fetchTimeout) {
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this.posId);
        }
    }
}
