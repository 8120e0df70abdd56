// Stand-in for the vivo ad SDK's VivoSplashAd (an ad service, not rebuilt):
// there is no ad network to reach here, so every load answers "no ad".
package com.vivo.mobilead.splash;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;

public class VivoSplashAd {
    private SplashAdListener listener;
    private SplashAdParams params;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        this.listener.onNoAD(new AdError(-1, "no ad network for position " + this.params.getPosId()));
    }
}
