// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: one typed call, sent through the interceptors and over OkHttp; a 2xx body goes through the converter, a streamed one is handed on open.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.mime.h;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class TypedCall<T> implements b_2<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Request request;
    private final List<com.bytedance.retrofit2.c.a_2> interceptors;
    private final f<h, T> converter;
    private final boolean streaming;
    private final long callTimeout;
    private volatile boolean canceled;
    private volatile okhttp3.Call connection;

    /** converter null: the body is handed on as it is (an h). */
    TypedCall(Request request, List<com.bytedance.retrofit2.c.a_2> interceptors, f<h, T> converter, boolean streaming, long callTimeout) {
        this.request = request;
        this.interceptors = interceptors;
        this.converter = converter;
        this.streaming = streaming;
        this.callTimeout = callTimeout;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ac<T> execute() throws Exception {
        if (canceled) {
            throw new IOException("Canceled");
        }
        return (ac<T>) proceed(0, request);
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

    @SuppressWarnings("unchecked")
    private ac<T> send(Request current) throws IOException {
        okhttp3.Call http = HttpCall.open(current, callTimeout);
        connection = http;
        okhttp3.Response answer = http.execute();
        List<Header> headers = new ArrayList<>();
        okhttp3.Headers fields = answer.headers();
        for (int i = 0; i < fields.size(); i++) {
            headers.add(new Header(fields.name(i), fields.value(i)));
        }
        final ResponseBody content = answer.body();
        final String type = content == null || content.contentType() == null ? null : content.contentType().toString();
        h raw;
        if (streaming && converter == null && content != null) {
            // Left open: the reader closes the stream, which closes the connection.
            raw = new h() {
                @Override
                public String b() {
                    return type;
                }

                @Override
                public long c() {
                    return content.contentLength();
                }

                @Override
                public InputStream G_() {
                    return content.byteStream();
                }
            };
        } else {
            try {
                raw = new com.bytedance.retrofit2.mime.f(type, content == null ? new byte[0] : content.bytes());
            } finally {
                answer.close();
            }
        }
        com.bytedance.retrofit2.client.c_2 response = new com.bytedance.retrofit2.client.c_2(current.url, answer.code(), answer.message(), headers, null);
        if (converter == null) {
            return new ac<>(response, (T) raw);
        }
        return new ac<>(response, answer.isSuccessful() ? converter.b(raw) : null);
    }

    /** Runs the call on a worker thread and tells the callback on the main thread. */
    @Override
    public void enqueue(final e<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final ac<T> response = execute();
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

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public b_2<T> clone() {
        return new TypedCall<>(request, interceptors, converter, streaming, callTimeout);
    }
}
