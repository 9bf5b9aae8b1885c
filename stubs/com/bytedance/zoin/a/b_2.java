// Stand-in for the maker's compressed native-library loader (com.bytedance.zoin): loads a library through the
// app's loader callback.
package com.bytedance.zoin.a;

public final class b_2 {
    private b_2() {
    }

    /** The app's way to load a library by name (a) or by path (b). */
    public interface a_2 {
        void a(String name);

        void b(String path);
    }

    public static void b(String libName, a_2 loader) {
        loader.a(libName);
    }
}
