/*
 * Static wrapper over the private preferences file "sp_data". setContext must run before any other
 * call, because sp() reads the stored context. Writes use apply: they are visible in memory at
 * once and reach disk asynchronously.
 */
package com.zm.basejava.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，所有键值都放在同一个 SharedPreferences 文件里
 */
public class SpUtil {
    private static final String NAME = "sp_data";
    private static Context context;

    public static void setContext(Context context) {
        SpUtil.context = context.getApplicationContext();
    }

    private static SharedPreferences sp() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void save(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp().getString(key, "");
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
