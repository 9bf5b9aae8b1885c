// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink): plain. It keeps the application, the registered
// services and the set-up it is given; it checks no clipboard, referrer or server and opens no link by itself.
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class ZlinkApi {
    private static final ZlinkApi INSTANCE = new ZlinkApi();
    private static final LaunchLogManager LAUNCH_LOG = new LaunchLogManager();
    private static Application application;
    private final Map<Class<?>, Object> apis = new HashMap<>();
    private ZlinkDependAbility ability;

    public static void registerLifeCycle(Application app) {
        application = app;
    }

    public static <T> ZlinkApi registerApi(Class<T> type, T impl) {
        synchronized (INSTANCE) {
            INSTANCE.apis.put(type, impl);
        }
        return INSTANCE;
    }

    public static LaunchLogManager getLaunchLogManager() {
        return LAUNCH_LOG;
    }

    public synchronized void init(ZlinkDependAbility ability) {
        this.ability = ability;
        DeepLinkConfig.ability = ability;
    }
}
