// Stand-in for the maker's page router (com.bytedance.router): the long-named entry that builds a route from a URL.
package com.bytedance.router;

import android.content.Context;

public final class SmartRouter {
    private SmartRouter() {
    }

    public static SmartRoute buildRoute(Context context, String url) {
        return Router.buildRoute(context, url);
    }
}
