// Stand-in for the maker's compressed native-library loader (com.bytedance.zoin): loads a library through the
// app's loader callback, but for a library that this build has as a stand-in, not as a native file.
package com.bytedance.zoin.a;

public final class b_2 {
    private b_2() {
    }

    /** The app's way to load a library by name (a) or by path (b). */
    public interface a_2 {
        void a(String name);

        void b(String path);
    }

    /** The libraries whose work stand-ins do: the IM search's full-text extension. */
    public static final java.util.Set<String> STAND_INS = java.util.Collections.singleton("im_sqlite_ext");

    public static void b(String libName, a_2 loader) {
        if (!STAND_INS.contains(libName)) {
            loader.a(libName);
        }
    }
}
