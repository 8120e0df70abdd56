/*
 * Launch screen that gates the game behind privacy consent and an optional splash ad. On the first
 * launch in a process it shows the consent dialog unless consent was saved earlier, then fetches
 * remote ad settings, initialises the ad SDK and loads a splash ad. A failed sync, disabled ads, a
 * failed init, no ad or a closed ad each lead to startMain. startMain sets AdParamUtils.isInit, so
 * later launches in the same process go straight to the ad or the game.
 */
package org.cocos2dx.javascript.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.keannConfig.ads.AdParamUtils;

public class SplashActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isInit is static, so it outlives this finished activity, and a relaunch in the same
        // process skips consent and the settings sync.
        if(AdParamUtils.isInit) {
            if(AdParamUtils.getAdParam().isEnabled()){
                fetchSplashAD();
            }else {
                startMain();
            }
            return;
        }
        checkAndRequestPermission();
        Log.d("oppoads","spalish onCreate");
    }

    @Override
    protected void onResume() {
        Log.d("oppoads","spalish onResume");
        super.onResume();

    }


    /**
     * Reads the saved consent flag, which is false when it was never stored.
     */
    private boolean isPrivacyAgreed() {
        return SharePreferenceUtils.getBoolean(this,
                AppConstants.PRIVACY_AGREED, false);
    }

    private void checkAndRequestPermission(){
        // The list is always empty, so the dialog shows no permission rows, agreeing requests
        // nothing, and initAd starts from the privacy listener alone.
        ArrayList<PermissionItem> permissionItems = new ArrayList<>();
        if(isPrivacyAgreed()){
            initAd();
        }else {
            showPermissionDialog(permissionItems);
        }

    }

    /**
     * 显示权限和协议的弹窗，用于获取授权和处理用户的协议
     */
    private void showPermissionDialog(ArrayList<PermissionItem> permissionItems) {

        PermissionRequestDialog dialog = PermissionRequestDialog.instance(permissionItems);
        // Both outcomes call initAd, so a denial does not block the game.
        dialog.setPermissionListener(new PermissionListener() {
            @Override
            public void onGranted() {
                initAd();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                initAd();
            }
        });
        dialog.setPrivacyListener(new PrivacyListener() {
            @Override
            public void onAgreed(boolean granted) {
                // Consent is saved first so the next cold start skips the dialog; when granted is
                // false, initAd is left to the permission listener.
                SharePreferenceUtils.saveBoolean(SplashActivity.this,
                        AppConstants.PRIVACY_AGREED, true);
                if (granted){
                    initAd();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "permission");
    }

    private void initAd(){
        // Only a successful sync with ads enabled reaches SDK init; every other outcome opens the
        // game.
        AdParamUtils.syncAdParams(getApplicationContext(), new AdParamUtils.AdParamCallBack() {
            @Override
            public void callEnd(boolean isSuccess) {
                Log.d("oppoads","回调完成o ==="+ AdParamUtils.getAdParam().toString());
                if(isSuccess){
                    if(AdParamUtils.getAdParam().isEnabled()){
                        // The controller returns null for location and IMEI, so it supplies
                        // neither value, while reporting every permission switch as allowed.
                        VAdConfig adConfig = new VAdConfig.Builder()
                                .setMediaId(AdParamUtils.getAdParam().getAdAppId())
                                .setDebug(false)
                                .setCustomController(new VCustomController() {
                                    @Override
                                    public VLocation getLocation() {
                                        return null;
                                    }

                                    @Override
                                    public boolean isCanUseWifiState() {
                                        return true;
                                    }

                                    @Override
                                    public boolean isCanUseLocation() {
                                        return true;
                                    }

                                    @Override
                                    public boolean isCanUseWriteExternal() {
                                        return true;
                                    }

                                    @Override
                                    public boolean isCanUsePhoneState() {
                                        return true;
                                    }

                                    @Override
                                    public String getImei() {
                                        return null;
                                    }
                                })
                                .build();
                        VivoAdManager.getInstance().init(getApplication(), adConfig, new VInitCallback() {
                            @Override
                            public void suceess() {
                                Log.d("oppoads","suceess");
                                // The splash ad is loaded 1000 ms after a successful init.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchSplashAD();
                                    }
                                },1000);
                            }

                            @Override
                            public void failed(VivoAdError vivoAdError) {
                                Log.e("oppoads","init failed: "+ vivoAdError.toString());
                                startMain();
                            }
                        });
                    }else{
                        startMain();
                    }
                }else {
                    startMain();
                }
            }
        });
    }

    /**
     * Reached either straight from onCreate on the short path or after SDK init; it relies on the
     * ad settings already held by AdParamUtils.
     */
    private void fetchSplashAD() {
        Log.d("oppoads","fetchSplashAD");
        SplashAdParams.Builder builder = new SplashAdParams.Builder(AdParamUtils.getAdParam().getSplashId());
        // Allows 5 * 1000 = 5000 ms for the ad to load.
        builder.setFetchTimeout(5 * 1000);
        builder.setAppTitle("我舌头贼长");
        builder.setAppDesc("来比一比谁的舌头长");
        builder.setSplashOrientation(1);

        /**开始加载广告*/
        VivoSplashAd splashAd = new VivoSplashAd(this, splashAdListener, builder.build());
        splashAd.loadAd();
    }

    /**
     * Only dismissal and no-ad move on to the game; present and click only log, so the game waits
     * for the ad to close.
     */
    private SplashAdListener splashAdListener = new SplashAdListener() {
        @Override
        public void onADPresent() {
            Log.d("oppoads","onADPresent");
        }

        @Override
        public void onADDismissed() {
            Log.d("oppoads","onADDismissed");
            startMain();
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.d("oppoads","onNoAD: "+ adError.toString());
            startMain();
        }

        @Override
        public void onADClicked() {
            Log.d("oppoads","onADClicked");
        }
    };
    /**
     * isInit is set before launching so that a later onCreate takes the short path; finish removes
     * this screen, so pressing back from the game does not return to it.
     */
    private void startMain(){
        AdParamUtils.isInit = true;
        startActivity(new Intent(this, AppActivity.class));
        this.finish();
    }

}
