// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: one call, sent through the interceptors and then over OkHttp.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class HttpCall implements Call<TypedInput> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private final List<com.bytedance.retrofit2.c.a_2> interceptors;
    private volatile boolean canceled;
    private volatile okhttp3.Call connection;
    private boolean text;

    public HttpCall(Request request, List<com.bytedance.retrofit2.c.a_2> interceptors) {
        this.request = request;
        this.interceptors = interceptors;
    }

    /** Makes this call hand back the answer's body as a String. */
    HttpCall asText() {
        text = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ac<TypedInput> execute() throws Exception {
        if (canceled) {
            throw new IOException("Canceled");
        }
        return (ac<TypedInput>) proceed(0, request);
    }

    private ac<?> proceed(final int index, final Request current) throws Exception {
        if (index == interceptors.size()) {
            return send(current);
        }
        return interceptors.get(index).a(new com.bytedance.retrofit2.c.a_2.a_3() {
            @Override
            public Request a() {
                return current;
            }

            @Override
            public ac<?> a(Request next) throws Exception {
                return proceed(index + 1, next);
            }
        });
    }

    private ac<TypedInput> send(Request current) throws IOException {
        okhttp3.Call http = open(current, 0);
        connection = http;
        try (okhttp3.Response answer = http.execute()) {
            List<Header> headers = new ArrayList<>();
            okhttp3.Headers fields = answer.headers();
            for (int i = 0; i < fields.size(); i++) {
                headers.add(new Header(fields.name(i), fields.value(i)));
            }
            ResponseBody content = answer.body();
            byte[] bytes = content == null ? new byte[0] : content.bytes();
            String type = content == null || content.contentType() == null ? null : content.contentType().toString();
            TypedInput typed = new TypedByteArray(type, bytes);
            Response response = new Response(current.url, answer.code(), answer.message(), headers, typed);
            if (text) {
                return (ac) new ac<>(response, new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
            }
            return new ac<>(response, typed);
        }
    }

    /** The OkHttp call for a request, sent to this machine's server (callTimeout 0: none). */
    static okhttp3.Call open(Request current, long callTimeout) throws IOException {
        OkHttpClient.Builder client = CLIENT.newBuilder();
        if (current.connectTimeout > 0) {
            client.connectTimeout(current.connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (current.readTimeout > 0) {
            client.readTimeout(current.readTimeout, TimeUnit.MILLISECONDS);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(w.target(current.url));
        for (Header header : current.getHeaders()) {
            if (header.a != null && header.b != null) {
                builder.addHeader(header.a, header.b);
            }
        }
        RequestBody body = null;
        if (current.body != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.body.writeTo(out);
            String type = current.body.mimeType();
            body = RequestBody.create(out.toByteArray(), type == null ? null : MediaType.parse(type));
        } else if ("POST".equals(current.method) || "PUT".equals(current.method) || "PATCH".equals(current.method)) {
            body = RequestBody.create(new byte[0], null);
        }
        if (callTimeout > 0) {
            client.callTimeout(callTimeout, TimeUnit.MILLISECONDS);
        }
        return client.build().newCall(builder.method(current.method, body).build());
    }

    /** Runs the call on a worker thread and tells the callback on the main thread. */
    @Override
    public void enqueue(final Callback<TypedInput> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final ac<TypedInput> response = execute();
                main.post(() -> callback.onResponse(this, response));
            } catch (Throwable error) {
                main.post(() -> callback.onFailure(this, error));
            }
        });
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call http = connection;
        if (http != null) {
            http.cancel();
        }
    }
}
