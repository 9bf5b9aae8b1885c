// Stand-in for the maker's RPC library (com.bytedance.rpc.c): calls by path alone: a = GET, b = POST with a JSON body, c = POST as a form; each blocking or with a callback told on the main thread.
package com.bytedance.rpc.c;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.rpc.CallParams;
import com.bytedance.rpc.RpcException;
import com.bytedance.rpc.f;
import com.bytedance.rpc.n;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a_2 {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private a_2() {
    }

    public static <T> T a(String path, Object body, Class<T> type) {
        return type.cast(n.raw(path, false, false, body, type, n.takeCallParams()));
    }

    public static void a(String path, Object body, com.bytedance.rpc.a.a_2 callback) {
        async(path, false, false, body, callback);
    }

    public static <T> T b(String path, Object body, Class<T> type) {
        return type.cast(n.raw(path, true, false, body, type, n.takeCallParams()));
    }

    public static void b(String path, Object body, com.bytedance.rpc.a.a_2 callback) {
        async(path, true, false, body, callback);
    }

    public static <T> T c(String path, Object body, Class<T> type) {
        return type.cast(n.raw(path, true, true, body, type, n.takeCallParams()));
    }

    /** Without a result type the answer is handed on as its JSON tree. */
    private static void async(String path, boolean post, boolean form, Object body, com.bytedance.rpc.a.a_2 callback) {
        CallParams callParams = n.takeCallParams();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                Object result = n.raw(path, post, form, body, Object.class, callParams);
                main.post(() -> callback.a(result));
            } catch (RuntimeException error) {
                f rpcError = error instanceof f ? (f) error : RpcException.from(error).build();
                main.post(() -> callback.a(rpcError));
            }
        });
    }
}
