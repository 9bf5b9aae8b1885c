// Stand-in for the maker's RPC library (com.bytedance.rpc): an RPC failure with the HTTP or server error code when there is one.
package com.bytedance.rpc;

public class RpcException extends f {
    private static volatile ErrorHandler errorHandler;

    public final boolean hasErrorCode;
    public final int errorCode;

    private RpcException(Builder builder) {
        super(builder.message, builder.cause);
        this.hasErrorCode = builder.hasErrorCode;
        this.errorCode = builder.errorCode;
        this.f_3 = builder.stage;
    }

    public int getCode() {
        return errorCode;
    }

    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /** Wraps any failure; the registered handler may lift its code and message. */
    public static Builder from(Throwable error) {
        Builder builder = new Builder().setCause(error);
        builder.message = error.getMessage();
        ErrorHandler handler = errorHandler;
        if (handler != null) {
            handler.handle(error, builder);
        }
        return builder;
    }

    public static Builder fromNew(int code, String message) {
        return new Builder().setHasErrorCode(true).setError(code, message);
    }

    public interface ErrorHandler {
        void handle(Throwable error, Builder builder);
    }

    public static class Builder {
        boolean hasErrorCode;
        int errorCode;
        String message;
        Throwable cause;
        String stage = "transport";

        public Builder setHasErrorCode(boolean hasErrorCode) {
            this.hasErrorCode = hasErrorCode;
            return this;
        }

        public Builder setError(int code, String message) {
            this.errorCode = code;
            this.message = message;
            return this;
        }

        public Builder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public Builder setStage(String stage) {
            this.stage = stage;
            return this;
        }

        public RpcException build() {
            return new RpcException(this);
        }
    }
}
