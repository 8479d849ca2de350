/*
 * Maps lifecycle events onto two callbacks: ON_START calls onAppForeground and ON_STOP calls
 * onAppBackground, and every other event is ignored. Subclasses supply both handlers.
 */
package com.zm.basejava.callback;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 监听应用前后台切换（加到 ProcessLifecycleOwner 上）
 */
public abstract class LifecyclerChecker implements LifecycleEventObserver {

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            onAppForeground();
        } else if (event == Lifecycle.Event.ON_STOP) {
            onAppBackground();
        }
    }

    public abstract void onAppForeground();

    public abstract void onAppBackground();
}
