/*
 * Init settings: a parameter map, an app id and an enable switch fixed at construction, plus a
 * mutable mode and tag.
 */
package com.bytedance.effect.model;

import java.util.Map;

public class InitConfig {
    /**
     * The flags are distinct bits (1, 2, 4, 8), so they can be combined with bitwise OR.
     */
    public static int FLAG_SYNC = 1;
    public static int FLAG_ASYNC = 1 << 1;
    public static int FLAG_CACHE = 1 << 2;
    public static int FLAG_DEBUG = 1 << 3;
    /**
     * Never assigned, so it is 0, and each new instance's mode starts at that value.
     */
    public static int DEFAULT_MODE;
    public static int MODE_PREVIEW = 1;
    public static int MODE_CAPTURE = 2;
    public final Map<String, String> params;
    public final int appId;
    public final boolean enabled;
    public int mode = DEFAULT_MODE;
    public String tag = "";

    public InitConfig(Map<String, String> params, int appId, boolean enabled) {
        this.params = params;
        this.appId = appId;
        this.enabled = enabled;
    }
}
