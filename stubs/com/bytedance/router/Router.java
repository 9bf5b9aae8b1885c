// Stand-in for the maker's page router (com.bytedance.router): looks a URL's path up in the route tables
// (the IMappingInitializer classes named in META-INF/services) and starts the activity with the query as extras.
package com.bytedance.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public final class Router {
    private static Map<String, String> mapping;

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

    public static SmartRoute build(Context context, String url) {
        return new SmartRoute(context, url);
    }

    public static SmartRoute buildRoute(Context context, String url) {
        return new SmartRoute(context, url);
    }
}
