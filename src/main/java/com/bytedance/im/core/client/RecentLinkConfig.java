/*
 * Gson-mapped link settings: enable starts at 0, the index base at 1, and the fallback strategy at
 * FALLBACK_DEFAULT.
 */
package com.bytedance.im.core.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentLinkConfig implements Serializable {

    public static int DEFAULT_ENABLE = 1;
    @SerializedName("enable")
    public int enable;

    @SerializedName("index_v2_base")
    public long baseIndexV2 = 1;

    public static int FALLBACK_DEFAULT = 0;
    /**
     * The static constant is non-final and read when each instance is constructed, so reassigning
     * it changes the default only for objects created afterwards.
     */
    @SerializedName("fallback_strategy")
    public int fallbackStrategy = FALLBACK_DEFAULT;

    @Override
    public String toString() {
        return "RecentLinkConfig{" +
                "enable=" + enable +
                ", baseIndexV2=" + baseIndexV2 +
                ", fallbackStrategy=" + fallbackStrategy +
                '}';
    }
}
