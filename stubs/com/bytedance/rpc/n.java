// Stand-in for the maker's RPC library (com.bytedance.rpc): its set-up and the proxy that turns each call of an RPC interface into an HTTP request through the transport client, with the body serialized by the registered serializer.
package com.bytedance.rpc;

import android.content.Context;

import com.bytedance.rpc.a.c_2;
import com.bytedance.rpc.interceptor.RpcInterceptor;
import com.bytedance.rpc.log.LogLevel;
import com.bytedance.rpc.log.RpcLog;
import com.bytedance.rpc.serialize.JsonAdapter;
import com.bytedance.rpc.serialize.JsonSerializeFactory;
import com.bytedance.rpc.serialize.SerializedPart;
import com.bytedance.rpc.serialize.e;
import com.bytedance.rpc.transport.TransportCallResult;
import com.bytedance.rpc.transport.TransportClientProvider;
import com.bytedance.rpc.transport.TransportRequest;
import com.bytedance.rpc.transport.TransportRequestInterceptor;
import com.bytedance.rpc.transport.TransportResponse;
import com.bytedance.rpc.transport.TransportResultInterceptor;
import com.bytedance.rpc.transport.g;
import com.bytedance.rpc.transport.j;
import com.bytedance.rpc.transport.k;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.Continuation;

public final class n {
    private static volatile RpcConfig config = new RpcConfig.Builder().a();
    private static volatile Context context;
    private static volatile TransportClientProvider provider;
    private static volatile e serializer;
    private static final List<k> resultListeners = new CopyOnWriteArrayList<>();
    private static final List<c_2> invokeInterceptors = new CopyOnWriteArrayList<>();
    private static final List<RpcInterceptor> rpcInterceptors = new CopyOnWriteArrayList<>();
    private static final List<TransportRequestInterceptor> requestInterceptors = new CopyOnWriteArrayList<>();
    private static final List<TransportResultInterceptor> resultInterceptors = new CopyOnWriteArrayList<>();
    private static final AtomicInteger requestIds = new AtomicInteger();
    private static final ThreadLocal<CallParams> nextCall = new ThreadLocal<CallParams>() {
        @Override
        protected CallParams initialValue() {
            return new CallParams();
        }
    };

    private n() {
    }

    public static void a(LogLevel level) {
        RpcLog.setLevel(level);
    }

    public static RpcConfig.Builder b() {
        return new RpcConfig.Builder();
    }

    public static void a(Context appContext, RpcConfig rpcConfig) {
        context = appContext;
        config = rpcConfig;
        provider = new TransportClientProvider(rpcConfig);
    }

    public static RpcConfig getConfig() {
        return config;
    }

    public static void a(e rpcSerializer) {
        serializer = rpcSerializer;
    }

    public static void a(k listener) {
        resultListeners.add(listener);
    }

    public static void a(c_2 interceptor) {
        invokeInterceptors.add(interceptor);
    }

    public static void a(RpcInterceptor interceptor) {
        rpcInterceptors.add(interceptor);
    }

    public static void a(TransportRequestInterceptor interceptor) {
        requestInterceptors.add(interceptor);
    }

    public static void a(TransportResultInterceptor interceptor) {
        resultInterceptors.add(interceptor);
    }

    /** Takes the queries and fields set on this thread for the next call. */
    public static CallParams takeCallParams() {
        CallParams callParams = nextCall.get();
        nextCall.remove();
        return callParams;
    }

    /** The queries and fields that the next call made on this thread carries. */
    public static CallParams c() {
        return nextCall.get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return service.getName() + "@proxy";
                }
            }
            final CallParams callParams = takeCallParams();
            final l invocation = new l(service, method, args == null ? new Object[0] : args);
            final b_2.a_2 chain = call -> send(call, callParams);
            return invoke(service, invocation, chain);
        });
    }

    private static Object invoke(Class<?> service, l invocation, b_2.a_2 chain) {
        for (c_2 interceptor : invokeInterceptors) {
            b_2 handler = interceptor.invoke(service, invocation);
            if (handler != null) {
                return handler.a(chain, invocation);
            }
        }
        return chain.a(invocation);
    }

    /** Sends a call of an RPC interface and gives back its decoded answer, or throws RpcException. */
    static Object send(l call, CallParams callParams) {
        Method method = call.method;
        com.bytedance.rpc.annotation.f route = method.getAnnotation(com.bytedance.rpc.annotation.f.class);
        String[] spec = (route == null ? "$POST /" + method.getName() : route.a()).trim().split("\\s+", 2);
        boolean post = !"$GET".equalsIgnoreCase(spec[0]);
        String path = spec.length > 1 ? spec[1] : spec[0];
        Object request = null;
        for (Object arg : call.d) {
            if (!(arg instanceof Continuation)) {
                request = arg;
                break;
            }
        }
        RequestModifier modifier = new RequestModifier();
        for (RpcInterceptor interceptor : rpcInterceptors) {
            interceptor.beforeInvoke(call.serviceClass, method, call.d, modifier, "");
        }
        ParamsBuilder params = new ParamsBuilder()
                .addHeaders(config.headers)
                .addHeaders(modifier.headers)
                .addQueries(callParams.queries)
                .addFields(callParams.fields);
        try {
            if (request != null && post) {
                params.addPart(serializer().serialize(request));
            } else if (request != null) {
                params.addQueries(flatten(toJson(request)));
            }
        } catch (RuntimeException error) {
            throw fail(call, RpcException.from(error).setStage("serialize").build());
        }
        params.setForm(post && request == null && !callParams.fields.isEmpty());
        TransportRequest transportRequest = TransportRequest.newBuilder(requestIds.incrementAndGet())
                .setParams(params.build())
                .setPost(post)
                .setSecure(config.url.startsWith("https"))
                .setHost(config.url)
                .setPath(path)
                .setConnectTimeout(modifier.connectTimeout)
                .setWriteTimeout(modifier.writeTimeout)
                .setReadTimeout(modifier.readTimeout)
                .build();
        return execute(call, transportRequest, resultType(method));
    }

    /** Sends a built request and decodes its body as the given type. */
    static Object execute(RpcRequest call, TransportRequest transportRequest, Type resultType) {
        for (TransportRequestInterceptor interceptor : requestInterceptors) {
            interceptor.onTransportRequest(transportRequest);
        }
        TransportCallResult.TransportCallResultBuilder result = new TransportCallResult.TransportCallResultBuilder()
                .setTimeStart(System.currentTimeMillis());
        Object body;
        try {
            TransportResponse response = provider().getClient(call).execute(transportRequest);
            result.setCode(response.statusCode).setHeaders(response.headers);
            if (!response.isSuccessful()) {
                String message = response.statusMessage == null ? "HTTP " + response.statusCode : response.statusMessage;
                body = RpcException.fromNew(response.statusCode, message).build();
            } else if (resultType == InputStream.class) {
                body = response.body == null ? null : response.body.byteStream();
            } else if (resultType == String.class) {
                body = response.getBodyString();
            } else if (resultType == void.class || resultType == Void.class || resultType == kotlin.Unit.class) {
                body = kotlin.Unit.INSTANCE;
            } else {
                try {
                    body = serializer().deserialize(response.getBodyString(), resultType);
                } catch (RuntimeException error) {
                    body = RpcException.from(error).setStage("deserialize").build();
                }
            }
        } catch (Throwable error) {
            body = error;
        }
        TransportCallResult callResult = result.setBodyOrError(body).setTimeEnd(System.currentTimeMillis()).build();
        for (TransportResultInterceptor interceptor : resultInterceptors) {
            interceptor.onTransportResult(callResult, transportRequest);
        }
        j listenerResult = new j(callResult.headers == null ? Collections.emptyMap() : callResult.headers, callResult.error);
        for (k listener : resultListeners) {
            listener.a(listenerResult, new g(transportRequest.url));
        }
        if (callResult.error != null) {
            throw fail(call, callResult.error);
        }
        if (call.method != null) {
            for (RpcInterceptor interceptor : rpcInterceptors) {
                interceptor.afterInvoke(call.serviceClass, call.method, callResult.body, null,
                        callResult.headers == null ? Collections.emptyMap() : callResult.headers, "");
            }
        }
        return callResult.body;
    }

    private static RpcException fail(RpcRequest call, RpcException error) {
        if (call.method != null) {
            for (RpcInterceptor interceptor : rpcInterceptors) {
                interceptor.onError(call.serviceClass, call.method, new RpcError(error), "");
            }
        }
        return error;
    }

    static e serializer() {
        e current = serializer;
        if (current == null) {
            final Gson gson = new Gson();
            current = JsonSerializeFactory.a_2().a(new JsonAdapter() {
                @Override
                public String toJson(Object value) {
                    return gson.toJson(value);
                }

                @Override
                public Object fromJson(String json, Type type) {
                    return gson.fromJson(json, type);
                }
            }).a();
            serializer = current;
        }
        return current;
    }

    private static TransportClientProvider provider() {
        TransportClientProvider current = provider;
        if (current == null) {
            current = new TransportClientProvider(config);
            provider = current;
        }
        return current;
    }

    /** Sends a call by path alone (INetBridge): GET carries the thread's queries, POST a JSON body or form fields. */
    public static Object raw(String path, boolean post, boolean form, Object body, Type resultType, CallParams callParams) {
        ParamsBuilder params = new ParamsBuilder()
                .addHeaders(config.headers)
                .addQueries(callParams.queries)
                .addFields(callParams.fields);
        RpcRequest call = new RpcRequest(null, null);
        if (body != null) {
            String json;
            try {
                json = body instanceof JSONObject ? body.toString() : toJson(body);
            } catch (RuntimeException error) {
                throw RpcException.from(error).setStage("serialize").build();
            }
            if (form) {
                params.addFields(flatten(json));
            } else {
                params.addPart(new SerializedPart("body", "application/json; charset=utf-8",
                        json.getBytes(StandardCharsets.UTF_8), null));
            }
        }
        params.setForm(post && (form || body == null));
        TransportRequest transportRequest = TransportRequest.newBuilder(requestIds.incrementAndGet())
                .setParams(params.build())
                .setPost(post)
                .setSecure(config.url.startsWith("https"))
                .setHost(config.url)
                .setPath(path)
                .build();
        return execute(call, transportRequest, resultType);
    }

    private static String toJson(Object value) {
        return new String(serializer().serialize(value).bytes, StandardCharsets.UTF_8);
    }

    /** The top-level members of a JSON object as text, as queries and form fields carry them. */
    private static java.util.Map<String, String> flatten(String text) {
        java.util.Map<String, String> queries = new java.util.LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                queries.put(key, String.valueOf(json.get(key)));
            }
        } catch (Exception error) {
            throw new IllegalArgumentException("request is no JSON object", error);
        }
        return queries;
    }

    /** A suspend method's result type stands in its Continuation parameter. */
    private static Type resultType(Method method) {
        Type[] parameters = method.getGenericParameterTypes();
        if (parameters.length > 0 && parameters[parameters.length - 1] instanceof ParameterizedType) {
            ParameterizedType last = (ParameterizedType) parameters[parameters.length - 1];
            if (last.getRawType() == Continuation.class) {
                Type argument = last.getActualTypeArguments()[0];
                if (argument instanceof WildcardType) {
                    argument = ((WildcardType) argument).getLowerBounds()[0];
                }
                return argument;
            }
        }
        return method.getGenericReturnType();
    }
}
