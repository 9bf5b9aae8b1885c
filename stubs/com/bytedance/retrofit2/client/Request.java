// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a request on its way through the interceptors.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
    public final String method;
    public final String url;
    private final List<b_2> headers;
    public final TypedOutput body;
    public final long connectTimeout;
    public final long readTimeout;

    public Request(String method, String url, List<? extends Header> headers, TypedOutput body, long connectTimeout, long readTimeout) {
        this.method = method;
        this.url = url;
        List<b_2> copies = new ArrayList<>();
        for (Header header : headers) {
            copies.add(header instanceof b_2 ? (b_2) header : new b_2(header.a, header.b));
        }
        this.headers = Collections.unmodifiableList(copies);
        this.body = body;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public List<b_2> getHeaders() {
        return headers;
    }

    public a_2 newBuilder() {
        return new a_2(this);
    }

    /** Copies a request with other headers. */
    public static class a_2 {
        private final Request source;
        private List<? extends Header> headers;

        a_2(Request source) {
            this.source = source;
            this.headers = source.headers;
        }

        public a_2 a(List<? extends Header> headers) {
            this.headers = headers;
            return this;
        }

        public Request a() {
            return new Request(source.method, source.url, headers, source.body, source.connectTimeout, source.readTimeout);
        }
    }
}
