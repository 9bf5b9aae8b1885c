/*
 * Describes one outgoing transport call: request id, final URL, method and secure flags, three
 * timeouts and the parameter bundle. Callers fill a TransportRequestBuilder, and build() resolves
 * host and path into the URL, so host and path exist only on the builder.
 */
package com.bytedance.rpc.transport;

import com.bytedance.rpc.ParamsBuilder;
import com.bytedance.rpc.util.StringUtils;

public class TransportRequest {

    public int requestId;
    public String url;
    public boolean post;
    public boolean secure;

    public long connectTimeout;
    public long writeTimeout;
    public long readTimeout;

    public ParamsBuilder.Params params;

    /**
     * Package-private and called from build() with the URL already resolved; params is the same
     * object the builder holds.
     */
    TransportRequest(TransportRequestBuilder builder, String url) {
        this.url = url;
        this.requestId = builder.requestId;
        this.post = builder.post;
        this.secure = builder.secure;
        this.connectTimeout = builder.connectTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.readTimeout = builder.readTimeout;
        this.params = builder.params;
    }

    public static TransportRequestBuilder newBuilder(int requestId) {
        return new TransportRequestBuilder(requestId);
    }

    public static class TransportRequestBuilder {

        //======================= 请求基本信息 =======================
        public int requestId;
        public ParamsBuilder.Params params;
        //======================= 请求网络层信息 =======================

        public long connectTimeout;
        public long writeTimeout;
        public long readTimeout;

        public boolean post;
        public boolean secure;
        private String host;
        private String path;

        //======================= 构造 =======================

        private TransportRequestBuilder(int requestId) {
            this.requestId = requestId;
            // Starts with a bundle from a fresh ParamsBuilder, so build() has params to read even
            // if setParams is never called.
            this.params = new ParamsBuilder().build();
        }

        //======================= 参数相关 =======================

        public TransportRequestBuilder setParams(ParamsBuilder.Params params) {
            // A null argument is ignored and keeps the earlier bundle instead of clearing it.
            if (params != null) {
                this.params = params;
            }

            return this;
        }

        //======================= 网络层相关 =======================

        public TransportRequestBuilder setPost(boolean post) {
            this.post = post;
            return self();
        }

        public TransportRequestBuilder setSecure(boolean secure) {
            this.secure = secure;
            return self();
        }

        public TransportRequestBuilder setPath(String path) {
            this.path = path;
            return self();
        }

        public TransportRequestBuilder setHost(String host) {
            this.host = host;
            return self();
        }

        /**
         * Timeouts are stored as given with no unit conversion and are later copied onto the
         * per-call options object by the client.
         */
        public TransportRequestBuilder setConnectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return self();
        }

        public TransportRequestBuilder setWriteTimeout(long timeout) {
            this.writeTimeout = timeout;
            return self();
        }

        public TransportRequestBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return self();
        }

        public TransportRequest build() {
            // The host is resolved against the query parameters, so queries must be set through
            // setParams before build() for resolveHost to see them.
            String netHost = StringUtils.resolveHost(host, this.params.queries, true);
            String requestUrl = StringUtils.buildUrl(path, netHost);
            return new TransportRequest(this, requestUrl);
        }

        private TransportRequestBuilder self() {
            return this;
        }

    }

}
