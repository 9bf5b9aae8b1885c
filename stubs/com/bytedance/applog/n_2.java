// Stand-in for the maker's analytics SDK (com.bytedance.applog): the region whose addresses the SDK uses.
package com.bytedance.applog;

public class n_2 {
    public final int region;

    private n_2(int region) {
        this.region = region;
    }

    public static n_2 a(int region) {
        return new n_2(region);
    }
}
