/*
 * Downloads the ad config JSON on a new background thread and replaces the shared static AdParam
 * only when the JSON parses. It then reports success or failure through a callback that runs on
 * the main thread. Callers read getAdParam after callEnd; a failed sync keeps whatever value was
 * there before.
 */
package org.cocos2dx.javascript.keannConfig.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 从广告配置服务器同步广告参数
 */
public class AdParamUtils {
    /**
     * Tests and the launcher reassign this before a sync; each sync thread reads it when it runs.
     */
    public static String AD_PARAM_URL = "http://adconfig.example/adparam.json";
    public static boolean isInit = false;
    private static AdParam adParam = new AdParam(false, null, null);

    public interface AdParamCallBack {
        void callEnd(boolean isSuccess);
    }

    public static AdParam getAdParam() {
        return adParam;
    }

    public static void syncAdParams(Context context, final AdParamCallBack callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // Any exception here keeps the old adParam: a timeout, an HTTP status of 400
                    // or more (getInputStream throws), an empty body, invalid JSON, or a missing
                    // enabled key. A missing id becomes null.
                    JSONObject json = new JSONObject(fetch(AD_PARAM_URL));
                    adParam = new AdParam(json.getBoolean("enabled"),
                            json.optString("adAppId", null), json.optString("splashId", null));
                    success = true;
                } catch (Exception e) {
                    Log.e("oppoads", "syncAdParams failed: " + e);
                }
                final boolean isSuccess = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callEnd(isSuccess);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException instead.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }
}
