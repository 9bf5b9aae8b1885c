/*
 * Holds the outcome of one transport call: timings, status, error details, response headers and
 * either a body or an RpcException, assembled through the nested builder. The builder's
 * setBodyOrError decides from the runtime type of a single object whether it is the body or the
 * error. isSuccess judges success only by whether an error was recorded, not by any code field.
 */
package com.bytedance.rpc.transport;

import com.bytedance.rpc.RpcException;

import java.util.Map;

public class TransportCallResult {

    //======================= 链接信息 =======================

    /**
     * status code
     * default 0
     */
    public int code;

    /**
     * call start time
     */
    public long timeStart;

    /**
     * call end time
     */
    public long timeEnd;

    /**
     * connection time
     */
    public long timeConnect;

    /**
     * read time
     */
    public long timeRead;

    /**
     * error code
     */
    public int errorCode;

    /**
     * error message
     */
    public String errorMessage;

    /**
     * reason
     */
    public String reason;

    //======================= 响应信息 =======================

    /**
     * response size
     */
    public long responseSize;

    /**
     * response headers
     */
    public Map<String, String> headers;

    //======================= 业务结果 =======================

    /**
     * response data
     */
    public Object body;

    /**
     * if not null, has error
     */
    public RpcException error;

    /**
     * Private, so instances come only from TransportCallResultBuilder.build(); fields are assigned
     * by reference, so the headers map and body object are shared with the builder, not
     * duplicated.
     */
    private TransportCallResult(TransportCallResultBuilder builder) {
        this.code = builder.code;
        this.timeStart = builder.timeStart;
        this.timeEnd = builder.timeEnd;
        this.timeConnect = builder.timeConnect;
        this.timeRead = builder.timeRead;
        this.errorCode = builder.errorCode;
        this.errorMessage = builder.errorMessage;
        this.reason = builder.reason;
        this.responseSize = builder.responseSize;
        this.body = builder.body;
        this.error = builder.error;
        this.headers = builder.headers;
    }

    /**
     * A result whose code or errorCode is set but whose error is null still counts as a success.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public static class TransportCallResultBuilder {

        /**
         * Package-private so the enclosing constructor can read them directly; each keeps the Java
         * default (0 or null) until its setter runs.
         */
        int code;
        long timeStart;
        long timeEnd;
        long timeConnect;
        long timeRead;
        int errorCode;
        String errorMessage;
        String reason;

        long responseSize;
        Map<String, String> headers;

        Object body;
        RpcException error;

        public TransportCallResultBuilder() {
        }

        public TransportCallResultBuilder setCode(int code) {
            this.code = code;
            return self();
        }

        public TransportCallResultBuilder setTimeStart(long timeStart) {
            this.timeStart = timeStart;
            return self();
        }

        public TransportCallResultBuilder setTimeEnd(long timeEnd) {
            this.timeEnd = timeEnd;
            return self();
        }

        public TransportCallResultBuilder setTimeConnect(long timeConnect) {
            this.timeConnect = timeConnect;
            return self();
        }

        public TransportCallResultBuilder setTimeRead(long timeRead) {
            this.timeRead = timeRead;
            return self();
        }

        public TransportCallResultBuilder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return self();
        }

        public TransportCallResultBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return self();
        }

        public TransportCallResultBuilder setReason(String reason) {
            this.reason = reason;
            return self();
        }

        public TransportCallResultBuilder setResponseSize(long responseSize) {
            this.responseSize = responseSize;
            return self();
        }

        /**
         * Routes one object by type: an RpcException is stored as the error as it is, any other
         * Throwable is wrapped through RpcException.from, and anything else, null included,
         * becomes the body. Neither branch clears the other field, so calling it twice can leave
         * both body and error set.
         */
        public TransportCallResultBuilder setBodyOrError(Object body) {
            if (body instanceof Throwable) {
                if (body instanceof RpcException) { // RpcException
                    error = (RpcException) body;
                    // Code and message are copied out only when the exception carries its own
                    // code, such as one built by the factory's handler with setHasErrorCode(true);
                    // otherwise errorCode and errorMessage keep what earlier setters stored.
                    if (error.hasErrorCode) {
                        errorCode = error.errorCode;
                        errorMessage = error.getMessage();
                    }
                } else { // common Exception
                    // A wrapped plain Throwable leaves errorCode and errorMessage untouched.
                    error = RpcException.from((Throwable) body).build();
                }

            } else { // common body
                this.body = body;
            }

            return self();
        }

        public TransportCallResultBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return self();
        }

        /**
         * No validation; any field never set stays at its default.
         */
        public TransportCallResult build() {
            return new TransportCallResult(this);
        }

        private TransportCallResultBuilder self() {
            return this;
        }
    }
}
