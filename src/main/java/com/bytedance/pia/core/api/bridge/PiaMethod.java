/*
 * Declares a named bridge method whose handler is built per host, plus the exception types that
 * handlers report back through their error callback. A method has a name, a scope (Worker by
 * default) and a factory, and resolve asks that factory for a handler bound to the given host. The
 * handler then receives a context and optional params, and it answers through exactly one of two
 * callbacks: one for the result and one for a BridgeException.
 */
package com.bytedance.pia.core.api.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.pia.core.api.utils.Callback;
import com.bytedance.pia.core.api.utils.HandlerFactory;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class PiaMethod<Params, Result> {
    @NonNull
    public final String name;
    @NonNull
    public final Scope scope;
    @NonNull
    private final HandlerFactory<Handler2<Params, Result>> handlerFactory;

    public PiaMethod(@NonNull String name, @NonNull HandlerFactory<Handler2<Params, Result>> handlerFactory) {
        this(name, Scope.Worker, handlerFactory);
    }

    public PiaMethod(@NonNull String name, @NonNull Scope scope, @NonNull HandlerFactory<Handler2<Params, Result>> handlerFactory) {
        this.name = name;
        this.scope = scope;
        this.handlerFactory = handlerFactory;
    }

    // Each call goes to the factory with the host; the result may be null, so callers must check
    // it before invoking handle.
    @Nullable
    public Handler2<Params, Result> resolve(Object host) {
        return handlerFactory.create(host);
    }

    public interface Handler2<Params, Result> {
        void handle(@NonNull BridgeContext context, // 上下文信息
                    @Nullable Params param, // 参数
                    @NonNull Callback<Result> onSuccess, // 成功回调
                    @NonNull Callback<BridgeException> onError); // 失败回调
    }

    public enum Scope {
        Worker, Render, All
    }

    public static class BridgeException extends RuntimeException {
        /**
         * Numeric error code sent with the failure. It is 0 unless a constructor sets it; the
         * subclasses below fix it at -2, -3, -4 and -6.
         */
        public final int code;

        public BridgeException() {
            this("");
        }

        public BridgeException(int code) {
            this(code, "");
        }

        public BridgeException(@NonNull String detail) {
            this(0, detail);
        }

        public BridgeException(int code, @NonNull String detail) {
            super(detail);
            this.code = code;
        }
    }

    public static class TimeoutException extends BridgeException {
        public TimeoutException() {
            this("");
        }

        public TimeoutException(@NonNull String detail) {
            super(-2, detail);
        }
    }

    public static class ValidationException extends BridgeException {
        public ValidationException() {
            this("");
        }

        public ValidationException(@NonNull String detail) {
            super(-3, detail);
        }
    }

    public static class InternalException extends BridgeException {
        public InternalException() {
            this("");
        }

        public InternalException(@NonNull String detail) {
            super(-4, detail);
        }
    }

    public static class DisabledException extends BridgeException {
        /**
         * Has no detail argument: the code is always -6 and the message is fixed.
         */
        public DisabledException() {
            super(-6, "Disable by settings.");
        }
    }
}
