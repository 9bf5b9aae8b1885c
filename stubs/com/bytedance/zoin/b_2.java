// Stand-in for the maker's compressed native-library loader (com.bytedance.zoin): no library is packed
// compressed in this build, so every library loads the platform way.
package com.bytedance.zoin;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    /** True when the library is packed compressed and must be loaded through the zoin loader. */
    public boolean d(String libName) {
        return false;
    }
}
