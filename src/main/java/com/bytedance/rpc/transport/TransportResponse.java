/*
 * Carries a transport-level response: status code and message, headers, and a TransportBody read
 * on demand. Instances come only from the nested builder, whose constructor requires the status
 * code, and the helper methods cope with a missing body.
 */
package com.bytedance.rpc.transport;

import java.io.IOException;
import java.util.Map;

public class TransportResponse {

    // ======================= Network =======================

    public int statusCode;
    public String statusMessage;

    public Map<String, String> headers;
    public TransportBody body;

    private TransportResponse(TransportResponseBuilder builder) {
        this.statusCode = builder.statusCode;
        this.statusMessage = builder.statusMessage;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    /**
     * A missing body yields an empty string; otherwise the whole body is read through
     * TransportBody.string().
     */
    public String getBodyString() {
        return body == null ? "" : body.string();
    }

    /**
     * Returns 0 both for a missing body and when contentLength throws; the IOException is printed,
     * not propagated, so callers cannot tell the two apart.
     */
    public long getContentLength() {
        if (body != null) {
            try {
                return body.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Only 2xx counts: 200 and 299 pass, 199 and 300 fail.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public static TransportResponseBuilder newBuilder(int statusCode) {
        return new TransportResponseBuilder(statusCode);
    }

    public static class TransportResponseBuilder {

        //======================= 链接信息 =======================
        public int statusCode;
        public String statusMessage;

        //======================= 响应信息 =======================
        public Map<String, String> headers;
        public TransportBody body;

        private TransportResponseBuilder(int statusCode) {
            this.statusCode = statusCode;
        }

        public TransportResponseBuilder setStatusMessage(String message) {
            this.statusMessage = message;
            return self();
        }

        public TransportResponseBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return self();
        }

        public TransportResponseBuilder setBody(TransportBody body) {
            this.body = body;
            return self();
        }

        public TransportResponse build() {
            return new TransportResponse(this);
        }

        private TransportResponseBuilder self() {
            return this;
        }
    }
}
