/*
 * Uses android.net.Uri to add a missing scheme to a route URL, strip its scheme, query or
 * fragment, test its scheme against a SchemeConfig, and read its query parameters. Opaque URIs
 * such as "mailto:x" yield null, false or an empty map. The methods share no state, and each wraps
 * its body in MethodCollector.i and MethodCollector.o with one id, calling o before every return.
 */
package com.bytedance.router.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.router.SchemeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class UrlUtils {
    public static String appendScheme(String scheme, String url) {
        MethodCollector.i(20395);
        if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            if (url.startsWith("//")) {
                url = scheme + ":" + url;
            } else {
                url = scheme + "://" + url;
            }
        }
        MethodCollector.o(20395);
        return url;
    }

    // Drops the scheme, leaving "//authority/path"; returns null for opaque URIs.
    public static String toSchemeRelative(String url) {
        MethodCollector.i(20425);
        Uri parseUri = Uri.parse(url);
        if (parseUri.isHierarchical()) {
            if (!TextUtils.isEmpty(parseUri.getScheme())) {
                String sb = "//" + parseUri.getAuthority() + parseUri.getPath();
                MethodCollector.o(20425);
                return sb;
            }
            // With no scheme the input comes back unchanged, query and fragment included.
            MethodCollector.o(20425);
            return url;
        }
        MethodCollector.o(20425);
        return null;
    }

    // Strips query and fragment; returns null for opaque URIs.
    public static String toBaseUrl(String url) {
        MethodCollector.i(20486);
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            if (!TextUtils.isEmpty(uri.getScheme())) {
                String sb = new StringBuilder(uri.getScheme()).append("://")
                    .append(uri.getAuthority())
                    .append(uri.getPath())
                    .toString();
                MethodCollector.o(20486);
                return sb;
            }
            // A relative "home/main" has a null authority, so "" is used and the result is
            // "//home/main". "//chat/reading?x=1" keeps its authority and becomes
            // "//chat/reading".
            String sb2 = "//" + (uri.getAuthority() != null ? uri.getAuthority() : "") + uri.getPath();
            MethodCollector.o(20486);
            return sb2;
        }
        MethodCollector.o(20486);
        return null;
    }

    public static boolean isHierarchical(String url) {
        MethodCollector.i(20584);
        // Null or empty input returns false before any parsing.
        if (TextUtils.isEmpty(url)) {
            MethodCollector.o(20584);
            return false;
        }
        boolean isHierarchical = Uri.parse(url).isHierarchical();
        MethodCollector.o(20584);
        return isHierarchical;
    }

    public static boolean matchesScheme(String url, SchemeConfig schemeConfig) {
        MethodCollector.i(20662);
        if (TextUtils.isEmpty(url)) {
            MethodCollector.o(20662);
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            MethodCollector.o(20662);
            return false;
        }
        String scheme = uri.getScheme();
        // A hierarchical URL with no scheme, such as "//home/main", matches any config.
        if (TextUtils.isEmpty(scheme)) {
            MethodCollector.o(20662);
            return true;
        }
        // The primary scheme is checked first, then each entry of the schemes array. A null or
        // empty array means only the primary scheme matches.
        if (scheme.equals(schemeConfig.scheme)) {
            MethodCollector.o(20662);
            return true;
        }
        String[] strArr = schemeConfig.schemes;
        if (strArr == null || strArr.length <= 0) {
            MethodCollector.o(20662);
            return false;
        }
        for (String str : strArr) {
            if (scheme.equals(str)) {
                MethodCollector.o(20662);
                return true;
            }
        }
        MethodCollector.o(20662);
        return false;
    }

    public static Map<String, String> getQueryParams(String urlStr) {
        MethodCollector.i(20663);
        if (TextUtils.isEmpty(urlStr)) {
            RouterLog.warn("Slice url params but the url is null!!!");
            // Collections.EMPTY_MAP is immutable, so callers must not put into the result for
            // empty or opaque input. The hierarchical path returns a new HashMap.
            Map<String, String> emptyMap = Collections.EMPTY_MAP;
            MethodCollector.o(20663);
            return emptyMap;
        }
        Uri parse = Uri.parse(urlStr);
        if (!parse.isHierarchical()) {
            Map<String, String> emptyMap2 = Collections.EMPTY_MAP;
            MethodCollector.o(20663);
            return emptyMap2;
        }
        Set<String> queryParameterNames = parse.getQueryParameterNames();
        Iterator<String> it = queryParameterNames.iterator();
        HashMap hashMap = new HashMap();
        while (it.hasNext()) {
            String next = it.next();
            // Empty names are skipped. getQueryParameter returns the first value of a repeated
            // name, and null becomes "", so "?a=1&a=2&b" yields a=1 and b="".
            if (!TextUtils.isEmpty(next)) {
                String queryParameter = parse.getQueryParameter(next);
                if (queryParameter == null) {
                    queryParameter = "";
                }
                hashMap.put(next, queryParameter);
            }
        }
        MethodCollector.o(20663);
        return hashMap;
    }
}
