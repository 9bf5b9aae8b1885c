/*
 * Tracks whether the app has any started activity and tells registered AppStateListener objects
 * when that changes. It counts activity starts and stops through Application activity lifecycle
 * callbacks. Callers take the singleton from getInstance, add listeners with addListener, and
 * attach it with register. When the count goes from zero to one, onFirstForeground fires once
 * before the first onForeground. When the count drops back to zero, onBackground fires.
 */
package com.bytedance.reparo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用前后台状态监听器
 */
public class AppForegroundMonitor {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile AppForegroundMonitor instance;

    private AppForegroundMonitor() {
        MethodCollector.i(29965);
        // Treated as background until the first onActivityStarted moves the count off zero.
        inBackground = true;
        listeners = new ArrayList<>();
        initialized = false;
        MethodCollector.o(29965);
    }

    public static AppForegroundMonitor getInstance() {
        MethodCollector.i(30006);
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            try {
                synchronized (AppForegroundMonitor.class) {
                    if (instance == null) {
                        instance = new AppForegroundMonitor();
                    }
                }
            } catch (Throwable t) {
                // Closes the trace section before rethrowing so the i/o trace calls stay paired on
                // the failure path.
                MethodCollector.o(30006);
                throw t;
            }
        }
        AppForegroundMonitor result = instance;
        MethodCollector.o(30006);
        return result;
    }

    // 当前应用是否在后台
    public boolean inBackground;
    // 当前activity的数量
    public int activityCount;
    // 应用是否在前台运行过
    public boolean initialized;

    // 应用状态回调接口
    public List<AppStateListener> listeners;

    public void addListener(AppStateListener listener) {
        MethodCollector.i(30007);
        // A listener added after the first foreground never receives onFirstForeground, because
        // initialized is already true by then.
        listeners.add(listener);
        MethodCollector.o(30007);
    }

    /**
     * Returns this so the call can be chained after getInstance; each call registers a separate
     * callback object that updates the same shared counter.
     */
    public AppForegroundMonitor register(Application app) {
        MethodCollector.i(30008);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0 to 1 transition notifies; a second activity starting while one is
                // visible just moves the count from 1 to 2.
                if (activityCount == 0) {
                    inBackground = false;
                    if (!initialized) {
                        for (AppStateListener listener : listeners) {
                            listener.onFirstForeground();
                        }
                        // Set after the loop, so onFirstForeground runs exactly once and always
                        // ahead of that first onForeground.
                        initialized = true;
                    }
                    for (AppStateListener listener : listeners) {
                        listener.onForeground();
                    }

                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A stop that arrives before any start is ignored, so the count stays at 0 instead
                // of going to -1.
                if (!initialized) {
                    return;
                }
                activityCount--;
                // Only the 1 to 0 transition marks background and notifies; 2 to 1 passes
                // silently.
                if (activityCount == 0) {
                    inBackground = true;
                    for (AppStateListener listener : listeners) {
                        listener.onBackground();
                    }
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        MethodCollector.o(30008);
        return this;
    }
}
