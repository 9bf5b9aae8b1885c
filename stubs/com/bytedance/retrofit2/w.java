// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a client for one host that turns each method of an annotated API interface into an HttpCall.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.aa;
import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.g;
import com.bytedance.retrofit2.b.t;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class w {
    /** The setting that points every call at the app's server on this machine, e.g. http://127.0.0.1:8080. */
    public static final String SERVER_PROPERTY = "hippo.server.url";

    private static final List<com.bytedance.retrofit2.c.a_2> GLOBAL_INTERCEPTORS = new CopyOnWriteArrayList<>();

    private final String baseUrl;
    private final List<com.bytedance.retrofit2.c.a_2> interceptors;

    public w(String baseUrl, List<com.bytedance.retrofit2.c.a_2> interceptors) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.interceptors = interceptors == null ? new ArrayList<>() : new ArrayList<>(interceptors);
    }

    public static void addGlobalInterceptor(com.bytedance.retrofit2.c.a_2 interceptor) {
        GLOBAL_INTERCEPTORS.add(interceptor);
    }

    /** The address a call really goes to: with the setting made, the scheme and host are this machine's server. */
    public static String target(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? 0 : url.indexOf('/', schemeEnd + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return server.endsWith("/") && rest.startsWith("/") ? server + rest.substring(1) : server + rest;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : service.getName();
            }
            List<com.bytedance.retrofit2.c.a_2> all = new ArrayList<>(GLOBAL_INTERCEPTORS);
            all.addAll(interceptors);
            HttpCall call = new HttpCall(buildRequest(method, args == null ? new Object[0] : args), all);
            // A call declared as Call<String> hands back the answer's body as text.
            return method.getGenericReturnType() instanceof java.lang.reflect.ParameterizedType
                    && ((java.lang.reflect.ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0] == String.class
                    ? call.asText() : call;
        });
    }

    @SuppressWarnings("unchecked")
    private Request buildRequest(Method method, Object[] args) throws UnsupportedEncodingException {
        boolean post = method.isAnnotationPresent(t.class);
        boolean form = method.isAnnotationPresent(g.class);
        String path = "";
        StringBuilder query = new StringBuilder();
        List<Header> headers = new ArrayList<>();
        StringBuilder fields = new StringBuilder();
        TypedOutput body = null;
        long connectTimeout = 0;
        long readTimeout = 0;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                Object arg = args[i];
                if (annotation instanceof ag) {
                    path = arg == null ? "" : arg.toString();
                } else if (annotation instanceof aa && arg != null) {
                    append(query, (Map<String, String>) arg, ((aa) annotation).a());
                } else if (annotation instanceof com.bytedance.retrofit2.b.f && arg != null) {
                    append(fields, (Map<String, String>) arg, ((com.bytedance.retrofit2.b.f) annotation).a());
                } else if (annotation instanceof com.bytedance.retrofit2.b.l && arg != null) {
                    headers.addAll((List<Header>) arg);
                } else if (annotation instanceof com.bytedance.retrofit2.b.b_2) {
                    body = (TypedOutput) arg;
                } else if (annotation instanceof com.bytedance.retrofit2.b.d && arg instanceof com.bytedance.ttnet.b.e) {
                    com.bytedance.ttnet.b.e options = (com.bytedance.ttnet.b.e) arg;
                    connectTimeout = options.c;
                    readTimeout = options.e;
                }
            }
        }
        if (form) {
            body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8",
                    fields.toString().getBytes(StandardCharsets.UTF_8));
        }
        String url = path.startsWith("http://") || path.startsWith("https://") ? path
                : baseUrl.endsWith("/") && path.startsWith("/") ? baseUrl + path.substring(1)
                : baseUrl.endsWith("/") || path.startsWith("/") || path.isEmpty() ? baseUrl + path : baseUrl + "/" + path;
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return new Request(post ? "POST" : "GET", url, headers, post ? body : null, connectTimeout, readTimeout);
    }

    private static void append(StringBuilder out, Map<String, String> values, boolean encoded) throws UnsupportedEncodingException {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(encoded ? entry.getKey() : URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(encoded ? entry.getValue() : URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
    }
}
