// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: one call, sent through the interceptors and then over HttpURLConnection.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpCall implements Call<TypedInput> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Request request;
    private final List<com.bytedance.retrofit2.c.a_2> interceptors;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public HttpCall(Request request, List<com.bytedance.retrofit2.c.a_2> interceptors) {
        this.request = request;
        this.interceptors = interceptors;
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
        HttpURLConnection http = (HttpURLConnection) new URL(w.target(current.url)).openConnection();
        connection = http;
        try {
            http.setRequestMethod(current.method);
            if (current.connectTimeout > 0) {
                http.setConnectTimeout((int) current.connectTimeout);
            }
            if (current.readTimeout > 0) {
                http.setReadTimeout((int) current.readTimeout);
            }
            for (Header header : current.getHeaders()) {
                if (header.a != null && header.b != null) {
                    http.addRequestProperty(header.a, header.b);
                }
            }
            if (current.body != null) {
                http.setDoOutput(true);
                if (current.body.mimeType() != null) {
                    http.setRequestProperty("Content-Type", current.body.mimeType());
                }
                try (OutputStream out = http.getOutputStream()) {
                    current.body.writeTo(out);
                }
            }
            int code = http.getResponseCode();
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : http.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        headers.add(new Header(entry.getKey(), value));
                    }
                }
            }
            InputStream stream = code >= 400 ? http.getErrorStream() : http.getInputStream();
            byte[] bytes = stream == null ? new byte[0] : readAll(stream);
            TypedInput body = new TypedByteArray(http.getContentType(), bytes);
            return new ac<>(new Response(current.url, code, http.getResponseMessage(), headers, body), body);
        } finally {
            http.disconnect();
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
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
        HttpURLConnection http = connection;
        if (http != null) {
            http.disconnect();
        }
    }
}
