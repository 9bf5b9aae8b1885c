// Stand-in for the maker's page router (com.bytedance.router): the short-named entry that builds a route from a
// URL and sets the router up at start (context, debug flag, schemes, interceptors, error listener).
package com.bytedance.router;

import android.content.Context;

import com.bytedance.router.interceptor.RouteInterceptor;
import com.bytedance.router.listener.error.RouterErrorListener;

public final class i {
    private i() {
    }

    /** Whether a route opens [url]. */
    public static boolean a(String url) {
        return Router.canOpen(url);
    }

    public static SmartRoute a(Context context, String url) {
        return Router.buildRoute(context, url);
    }

    public static void a(Context context) {
        Router.init(context);
    }

    public static void a(boolean debug) {
        Router.setDebug(debug);
    }

    /** The app's own scheme; a(...) on the answer adds the other schemes routes may have. */
    public static Schemes b(String ownScheme) {
        Router.addSchemes(ownScheme);
        return new Schemes();
    }

    public static void a(RouteInterceptor interceptor) {
        Router.addInterceptor(interceptor);
    }

    /** A short-named interceptor joins the same list as the long-named ones. */
    public static void a(final com.bytedance.router.a.a_2 interceptor) {
        Router.addInterceptor(new RouteInterceptor() {
            @Override
            public boolean matchInterceptRules(RouteIntent routeIntent) {
                return interceptor.a((c_2) routeIntent);
            }

            @Override
            public boolean onInterceptRoute(Context context, RouteIntent routeIntent) {
                return interceptor.a(context, (c_2) routeIntent);
            }
        });
    }

    public static void a(RouterErrorListener listener) {
        Router.setErrorListener(listener);
    }

    public static final class Schemes {
        private Schemes() {
        }

        public Schemes a(String... schemes) {
            Router.addSchemes(schemes);
            return this;
        }
    }
}
