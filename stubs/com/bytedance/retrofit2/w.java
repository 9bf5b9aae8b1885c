// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a client for one host that turns each method of an annotated API interface into an HttpCall, or into a typed call handed through its call adapter and converters.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.aa;
import com.bytedance.retrofit2.b.ae;
import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.g;
import com.bytedance.retrofit2.b.t;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.h;
import com.bytedance.retrofit2.mime.i;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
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
    private final List<f.a_2> converterFactories;
    private final List<c_2.a_2> callAdapterFactories;

    public w(String baseUrl, List<com.bytedance.retrofit2.c.a_2> interceptors) {
        this(baseUrl, interceptors, null, null);
    }

    /** A client whose methods return what the first fitting call adapter makes, with bodies converted by the first fitting converter. */
    public w(String baseUrl, List<com.bytedance.retrofit2.c.a_2> interceptors, List<f.a_2> converterFactories, List<c_2.a_2> callAdapterFactories) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.interceptors = interceptors == null ? new ArrayList<>() : new ArrayList<>(interceptors);
        this.converterFactories = converterFactories == null ? new ArrayList<>() : new ArrayList<>(converterFactories);
        this.callAdapterFactories = callAdapterFactories == null ? new ArrayList<>() : new ArrayList<>(callAdapterFactories);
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
            if (method.getReturnType() != Call.class) {
                return typed(method, args == null ? new Object[0] : args, all);
            }
            HttpCall call = new HttpCall(buildRequest(method, args == null ? new Object[0] : args), all);
            // A call declared as Call<String> hands back the answer's body as text.
            return method.getGenericReturnType() instanceof java.lang.reflect.ParameterizedType
                    && ((java.lang.reflect.ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0] == String.class
                    ? call.asText() : call;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object typed(Method method, Object[] args, List<com.bytedance.retrofit2.c.a_2> all) throws Exception {
        Type returnType = method.getGenericReturnType();
        Annotation[] annotations = method.getAnnotations();
        c_2 adapter = null;
        for (c_2.a_2 factory : callAdapterFactories) {
            if ((adapter = factory.a(returnType, annotations, this)) != null) {
                break;
            }
        }
        if (adapter == null) {
            throw new IllegalArgumentException("No call adapter for " + returnType + " of " + method);
        }
        f converter = null;
        if (adapter.a() != h.class) {
            for (f.a_2 factory : converterFactories) {
                if ((converter = factory.a(adapter.a(), annotations, this)) != null) {
                    break;
                }
            }
            if (converter == null) {
                throw new IllegalArgumentException("No converter for " + adapter.a() + " of " + method);
            }
        }
        long callTimeout = 0;
        for (Object arg : args) {
            if (arg instanceof com.bytedance.ttnet.b.e) {
                callTimeout = ((com.bytedance.ttnet.b.e) arg).i;
            }
        }
        return adapter.a(new TypedCall<>(buildRequest(method, args), all, converter, method.isAnnotationPresent(ae.class), callTimeout));
    }

    /** A body argument that is no TypedOutput, written by the first converter that takes its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private TypedOutput body(Method method, int index, Object arg) throws java.io.IOException {
        if (arg instanceof TypedOutput) {
            return (TypedOutput) arg;
        }
        for (f.a_2 factory : converterFactories) {
            f converter = factory.a(method.getGenericParameterTypes()[index], method.getParameterAnnotations()[index], method.getAnnotations(), this);
            if (converter != null) {
                i out = (i) converter.b(arg);
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                out.a(bytes);
                return new TypedByteArray(out.b(), bytes.toByteArray());
            }
        }
        throw new IllegalArgumentException("No converter for the body of " + method);
    }

    @SuppressWarnings("unchecked")
    private Request buildRequest(Method method, Object[] args) throws java.io.IOException {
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
                    append(query, (Map<?, ?>) arg, ((aa) annotation).a());
                } else if (annotation instanceof com.bytedance.retrofit2.b.f && arg != null) {
                    append(fields, (Map<?, ?>) arg, ((com.bytedance.retrofit2.b.f) annotation).a());
                } else if (annotation instanceof com.bytedance.retrofit2.b.l && arg != null) {
                    headers.addAll((List<Header>) arg);
                } else if (annotation instanceof com.bytedance.retrofit2.b.m && arg != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                        headers.add(new Header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
                    }
                } else if (annotation instanceof com.bytedance.retrofit2.b.b_2) {
                    body = arg == null ? null : body(method, i, arg);
                } else if (annotation instanceof com.bytedance.retrofit2.b.d && arg instanceof com.bytedance.ttnet.b.e) {
                    com.bytedance.ttnet.b.e options = (com.bytedance.ttnet.b.e) arg;
                    connectTimeout = options.c instanceof Long ? (Long) options.c : 0;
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

    private static void append(StringBuilder out, Map<?, ?> values, boolean encoded) throws UnsupportedEncodingException {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (out.length() > 0) {
                out.append('&');
            }
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            out.append(encoded ? key : URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(encoded ? value : URLEncoder.encode(value, "UTF-8"));
        }
    }
}
