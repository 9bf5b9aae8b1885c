// Stand-in for the maker's network library (com.bytedance.ttnet): makes the HTTP clients of com.bytedance.retrofit2 and reads headers.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.w;

import java.util.List;

public final class RetrofitUtils {
    private RetrofitUtils() {
    }

    /** A client for the host with the given interceptors; the third argument (a converter) may be null. */
    public static w a(String host, List<com.bytedance.retrofit2.c.a_2> interceptors, Object converter) {
        return new w(host, interceptors);
    }

    /** A client for the host with interceptors, converters and call adapters; the fourth argument (a client maker) may be null. */
    public static w createRetrofit(List<com.bytedance.retrofit2.c.a_2> interceptors, List<com.bytedance.retrofit2.f.a_2> converterFactories,
                                   List<com.bytedance.retrofit2.c_2.a_2> callAdapterFactories, Object client, String host) {
        return new w(host, interceptors, converterFactories, callAdapterFactories);
    }

    public static <T> T a(String host, Class<T> service) {
        return new w(host, null).a(service);
    }

    /** The service of the given client. */
    public static <T> T a(w retrofit, Class<T> service) {
        return retrofit.a(service);
    }

    /** A client for the host with no interceptors. */
    public static w b(String host) {
        return new w(host, null);
    }

    public static <T> T createService(String host, Class<T> service) {
        return a(host, service);
    }

    /** Adds an interceptor every client runs. */
    public static void a(com.bytedance.retrofit2.c.a_2 interceptor) {
        w.addGlobalInterceptor(interceptor);
    }

    /** The first value of the named header, matched without case; null if absent. */
    public static String a(List<Header> headers, String name) {
        if (headers != null) {
            for (Header header : headers) {
                if (header.a != null && header.a.equalsIgnoreCase(name)) {
                    return header.b;
                }
            }
        }
        return null;
    }
}
