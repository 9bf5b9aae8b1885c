// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network.connectionclass): the bandwidth estimate of the app's API requests; it is fed samples by the maker's network kernel, which no build here has, so with no sample it is -1 (unknown).
package com.bytedance.frameworks.baselib.network.connectionclass;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 b() {
        return INSTANCE;
    }

    /** The estimate in kilobits per second. */
    public double c() {
        return -1;
    }
}
