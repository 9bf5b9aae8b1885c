// Stand-in for the maker's page router (com.bytedance.router): looks a URL's path up in the route tables
// (the IMappingInitializer classes named in META-INF/services) and starts the activity with the query as extras;
// the interceptors registered at start see each route first, in the order registered.
package com.bytedance.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import android.util.Log;

import com.bytedance.router.interceptor.RouteInterceptor;
import com.bytedance.router.listener.error.RouterErrorListener;
import com.bytedance.router.listener.error.RouterErrorType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Router {
    private static Map<String, String> mapping;
    private static final List<RouteInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private static final Set<String> schemes = new HashSet<>();
    private static volatile RouterErrorListener errorListener;
    private static volatile Context appContext;
    private static volatile boolean debug;

    private Router() {
    }

    /** The route table: "//host/path" -> activity class name, "//host/path::model" -> model class name. */
    public static synchronized Map<String, String> getMapping() {
        if (mapping == null) {
            Map<String, String> map = new HashMap<>();
            for (IMappingInitializer initializer : ServiceLoader.load(IMappingInitializer.class, Router.class.getClassLoader())) {
                initializer.init(map);
            }
            mapping = map;
        }
        return mapping;
    }

    /** The intent a route opened its page with; the route's query already stands in its extras. */
    public static Intent getTargetIntent(Intent intent) {
        return intent;
    }

    /** "sslocal://home/main?a=1" gives "//home/main". */
    public static String routeKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String path = uri.getPath();
        if (path != null && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return "//" + host + (path == null ? "" : path);
    }

    public static String targetClassName(String url) {
        String key = routeKey(url);
        return key == null ? null : getMapping().get(key);
    }

    public static boolean canOpen(String url) {
        return targetClassName(url) != null;
    }

    /** The short name of build. */
    public static SmartRoute a(Context context, String url) {
        return build(context, url);
    }

    public static SmartRoute build(Context context, String url) {
        return new SmartRoute(context, url);
    }

    public static SmartRoute openScheme(Context context, String url) {
        return new SmartRoute(context, url);
    }

    public static SmartRoute buildRoute(Context context, String url) {
        return new SmartRoute(context, url);
    }

    public static SmartRoute route(Context context, String url) {
        return new SmartRoute(context, url);
    }

    /** Set-up at the app's start; a later start sets the router up anew. */
    static void init(Context context) {
        appContext = context.getApplicationContext();
        interceptors.clear();
        synchronized (schemes) {
            schemes.clear();
        }
        errorListener = null;
    }

    static Context getAppContext() {
        return appContext;
    }

    static void setDebug(boolean value) {
        debug = value;
    }

    /** The schemes a route may have; none added means any. */
    static void addSchemes(String... names) {
        synchronized (schemes) {
            for (String name : names) {
                schemes.add(name);
            }
        }
    }

    static boolean isSchemeSupported(String scheme) {
        synchronized (schemes) {
            return scheme == null || schemes.isEmpty() || schemes.contains(scheme);
        }
    }

    public static void addInterceptor(RouteInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    static void setErrorListener(RouterErrorListener listener) {
        errorListener = listener;
    }

    /** Runs the interceptors that take the route; true once one of them consumes it. */
    static boolean intercept(Context context, RouteIntent routeIntent) {
        for (RouteInterceptor interceptor : interceptors) {
            if (interceptor.matchInterceptRules(routeIntent) && interceptor.onInterceptRoute(context, routeIntent)) {
                if (debug) {
                    Log.d("Router", interceptor.getClass().getName() + " consumed " + routeIntent.getUrl());
                }
                return true;
            }
        }
        return false;
    }

    static void onError(RouterErrorType type, RouteIntent routeIntent, Throwable throwable) {
        Log.w("Router", type + " for " + routeIntent.getUrl(), throwable);
        RouterErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(type, routeIntent, throwable);
        }
    }
}
