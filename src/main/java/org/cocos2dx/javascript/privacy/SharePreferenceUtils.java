/*
 * Reads and writes boolean flags, such as the privacy-agreement flag, in one private preferences
 * file. saveBoolean uses apply, so reads see the value at once and the disk write happens later.
 */
package org.cocos2dx.javascript.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地配置，保存在同一个 SharedPreferences 文件中
 */
public class SharePreferenceUtils {
    private static final String PREFERENCES_NAME = "app_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
