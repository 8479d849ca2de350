/*
 * At start-up the application keeps the application context in a static field and gives it to
 * SpUtil. It watches the process lifecycle to post sticky foreground and background strings on
 * EventBus. It also adds each created activity to ActivityManager and removes each destroyed one.
 */
package com.zm.basejava;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.zm.basejava.callback.LifecyclerChecker;
import com.zm.basejava.utils.ActivityManager;
import com.zm.basejava.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends Application {
    public volatile static Context appContext;
    private String TAG;

    @Override
    public void onCreate() {
        super.onCreate();
        TAG = getClass().getSimpleName();
        // volatile makes the stored context visible to other threads reading this static field.
        appContext = getApplicationContext();
        // Set first so that SpUtil has a context before any later code uses it.
        SpUtil.setContext(appContext);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecyclerChecker() {
            @Override
            public void onAppForeground() {
                // Sticky events are kept per event class, so each post replaces the last string,
                // and a later String subscriber gets only the latest state when it registers.
                EventBus.getDefault().postSticky("app切到前台\n");
            }

            @Override
            public void onAppBackground() {
                EventBus.getDefault().postSticky("app切到后台\n");
            }
        });

        // 在onCreate申明一个ActivityLifecycleCallbacks,在activity生命周期变更时会有回调通知
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Every activity is tracked from creation, whether or not it extends BaseActivity.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //Activity对象被实例化时执行
                //可拿到某个Activity的实例并添加到一个集合
                ActivityManager.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            // Removing on destroy keeps the collection in step with the live activities.
            @Override
            public void onActivityDestroyed(Activity activity) {
                //当一个Actvivity被回收了就从集合中移除
                ActivityManager.remove(activity);
            }
        });

    }
}
