// Stand-in for the maker's Cronet build (org.chromium): the holder of the app's Cronet adapter, which its kernel reads; no build here has that kernel.
package org.chromium;

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private volatile AbsCronetDependAdapter adapter;

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(AbsCronetDependAdapter dependAdapter) {
        adapter = dependAdapter;
    }
}
