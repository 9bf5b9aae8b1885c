// Stand-in for the maker's network library (com.bytedance.ttnet): its start-up settings; keeps the security level.
package com.bytedance.ttnet;

public final class TTNetInit {
    private static volatile int appSecurityLevel;

    private TTNetInit() {
    }

    public static void setAppSecurityLevel(int level) {
        appSecurityLevel = level;
    }

    public static int getAppSecurityLevel() {
        return appSecurityLevel;
    }
}
