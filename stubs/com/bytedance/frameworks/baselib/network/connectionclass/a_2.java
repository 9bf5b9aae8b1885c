// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network.connectionclass): the bandwidth estimate of its CDN downloads; it is fed samples by the maker's network kernel, which no build here has, so with no sample it is -1 (unknown).
package com.bytedance.frameworks.baselib.network.connectionclass;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** The estimate in kilobits per second. */
    public double c() {
        return -1;
    }
}
