// Stand-in for the maker's IM search library (com.bytedance.im.search.c_2): starts the message search index when the IM user logs in (b) and stops it at logout (c), handing on to SearchManager.
package com.bytedance.im.search.c_2;

import com.bytedance.im.search.SearchManager;

public final class b {
    private b() {
    }

    public static void b() {
        if (SearchManager.INSTANCE.getBridge() != null) {
            SearchManager.INSTANCE.initListeners();
        }
    }

    public static void c() {
        SearchManager.INSTANCE.shutdownExecutor();
    }
}
