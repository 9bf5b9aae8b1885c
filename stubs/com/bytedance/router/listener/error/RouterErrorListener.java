// Stand-in for the maker's page router (com.bytedance.router): hears each route that did not open.
package com.bytedance.router.listener.error;

import com.bytedance.router.RouteIntent;

public interface RouterErrorListener {
    void onError(RouterErrorType type, RouteIntent routeIntent, Throwable throwable);
}
