// Stand-in for the video engine SDK (com.ss.ttvideoengine.utils): its helpers; the suffix of the hosts of the maker's test environment, which this build never reaches, is only kept.
package com.ss.ttvideoengine.utils;

public final class TTHelper {
    private static volatile String boeSuffix;

    private TTHelper() {
    }

    public static void configBoeSuffix(String suffix) {
        boeSuffix = suffix;
    }
}
