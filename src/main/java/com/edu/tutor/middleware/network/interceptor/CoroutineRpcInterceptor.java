/*
 * Inspects each RPC invocation and intercepts only those where the last element of lVar.d is a
 * kotlin Continuation. For those it returns an anonymous b_2 whose a method goes through
 * runOnMainThread. In every other case, including an exception during the check, invoke returns
 * null.
 */
package com.edu.tutor.middleware.network.interceptor;

import android.os.Looper;

import com.bytedance.rpc.a.c_2;
import com.bytedance.rpc.b_2;
import com.bytedance.rpc.l;
import com.ss.android.agilelogger.ALog;

import kotlin.coroutines.Continuation;

public class CoroutineRpcInterceptor implements c_2 {
    @Override
    public b_2 invoke(Class cls, l lVar) {
        final Object obj;
        Object[] objArr = lVar.d;
        // A null array, an empty array or a null last element all skip interception and return
        // null.
        if (objArr != null && objArr.length > 0 && (obj = objArr[objArr.length - 1]) != null) {
            try {
                if (obj instanceof Continuation) {
                    return new b_2() {
                        @Override
                        public final Object a(b_2.a_2 aVar, l lVar2) {
                            return CoroutineRpcInterceptor.runOnMainThread(obj, aVar, lVar2);
                        }
                    };
                }
            } catch (Throwable unused) {
                return null;
            }
        }
        return null;
    }

    private static Object runOnMainThread(Object obj, b_2.a_2 aVar, l lVar) {
        // A call made on the main thread is handed to the coroutine instead of blocking it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Logs an error through ALog each time a call of this kind is made on the main looper.
            ALog.e("RpcInvokeException!!", "主线程调用");
            return RpcContinuationExtKt.awaitResponseWithDispatchers(aVar, lVar, (Continuation) obj);
        }
        // Off the main thread the call proceeds synchronously through aVar.a on the current
        // thread.
        return aVar.a(lVar);
    }
}
