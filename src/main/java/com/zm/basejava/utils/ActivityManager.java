/*
 * Keeps a static list of activities in the order they were added. closeOthers finishes every entry
 * whose exact class differs, and logout finishes every entry except the most recently added one.
 */
package com.zm.basejava.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity（BaseApplication 在创建时加入、销毁时移除）
 */
public class ActivityManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除 cls 以外的所有 Activity
     */
    public static void closeOthers(Class<?> cls) {
        // The loop runs over a copy, so add or remove calls that change the list during the loop
        // cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // The comparison is by exact class, so subclasses of cls are finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * 退出登录：只留下最后打开的页面（登录页），关闭其余页面
     */
    public static void logout() {
        List<Activity> others = new ArrayList<>(activities);
        if (!others.isEmpty()) {
            others.remove(others.size() - 1);
        }
        for (Activity activity : others) {
            activity.finish();
        }
    }
}
