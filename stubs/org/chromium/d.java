// Stand-in for the maker's Cronet build (org.chromium): the holder of the app's Cronet adapter, which its kernel reads; no build here has that kernel.
package org.chromium;

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

public final class d {
    private static final d INSTANCE = new d();
    private volatile AbsCronetDependAdapter adapter;

    public static d a() {
        return INSTANCE;
    }

    public void setAdapter(AbsCronetDependAdapter dependAdapter) {
        adapter = dependAdapter;
    }
}
