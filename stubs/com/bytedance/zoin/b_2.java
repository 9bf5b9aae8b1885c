// Stand-in for the maker's compressed native-library loader (com.bytedance.zoin): no library is packed
// compressed in this build, so every library loads the platform way, but for those that this build has as
// stand-ins and not as native files (the IM search's full-text extension, whose work the WCDB stand-in does):
// these the loader takes as its own and loads nothing for them.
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
        return com.bytedance.zoin.a.b_2.STAND_INS.contains(libName);
    }
}
