// Stand-in for the maker's resource update SDK (com.bytedance.geckox): the global manager that keeps the settings and the offline directory of each access key; nothing is fetched.
package com.bytedance.geckox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    private final Map<String, String> offlineDirs = new ConcurrentHashMap<>();
    private GeckoGlobalConfig globalConfig;
    private boolean started;

    public static e_2 a() {
        return INSTANCE;
    }

    /** Registers the offline directory (and the custom values, unused here) of an access key. */
    public void a(String accessKey, String offlineDir, Map<String, OptionCheckUpdateParams.CustomValue> customValues, int mode) {
        offlineDirs.put(accessKey, offlineDir);
    }

    public void a(GeckoGlobalConfig config) {
        globalConfig = config;
    }

    /** Marks the setup done. */
    public void f() {
        started = true;
    }

    public String offlineDir(String accessKey) {
        return offlineDirs.get(accessKey);
    }

    public GeckoGlobalConfig globalConfig() {
        return globalConfig;
    }

    public boolean isStarted() {
        return started;
    }
}
