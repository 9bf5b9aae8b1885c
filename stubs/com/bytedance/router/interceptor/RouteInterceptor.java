// Stand-in for the maker's page router (com.bytedance.router.interceptor): a route interceptor. The router asks
// matchInterceptRules, then onInterceptRoute; the other names are the same two calls as the callers write them
// (shouldIntercept, intercept(routeIntent), intercept(context, routeIntent) and onIntercept).
package com.bytedance.router.interceptor;

import android.content.Context;

import com.bytedance.router.RouteIntent;

public interface RouteInterceptor {
    default boolean matchInterceptRules(RouteIntent routeIntent) {
        return shouldIntercept(routeIntent);
    }

    default boolean shouldIntercept(RouteIntent routeIntent) {
        return intercept(routeIntent);
    }

    default boolean intercept(RouteIntent routeIntent) {
        return false;
    }

    /** Handles the route; true consumes it, false lets it go on to its page. */
    default boolean onInterceptRoute(Context context, RouteIntent routeIntent) {
        return intercept(context, routeIntent);
    }

    default boolean intercept(Context context, RouteIntent routeIntent) {
        return onIntercept(context, routeIntent);
    }

    default boolean onIntercept(Context context, RouteIntent routeIntent) {
        return false;
    }
}
