// Stand-in for the maker's page router (com.bytedance.router): the short-named entry that builds a route from a URL.
package com.bytedance.router;

import android.content.Context;

public final class i {
    private i() {
    }

    public static SmartRoute a(Context context, String url) {
        return Router.buildRoute(context, url);
    }
}
