/*
 * Immutable holder with exactly one of response and error set. success requires a non-null ac and
 * leaves error null, while error requires a non-null Throwable and leaves response null. The
 * constructor is private, so these two factories are the only way to build one, and testing error
 * == null tells the cases apart.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.retrofit2.ac;

public final class Result2<T> {
    public final Throwable error;
    public final ac<T> response;

    public static <T> Result2<T> error(Throwable error2) {
        MethodCollector.i(1897);
        if (error2 == null) {
            NullPointerException nullPointerException = new NullPointerException("error == null");
            MethodCollector.o(1897);
            throw nullPointerException;
        }
        Result2<T> result2 = new Result2<>(null, error2);
        MethodCollector.o(1897);
        return result2;
    }

    public static <T> Result2<T> success(ac<T> response2) {
        MethodCollector.i(1965);
        if (response2 == null) {
            NullPointerException nullPointerException = new NullPointerException("response == null");
            MethodCollector.o(1965);
            throw nullPointerException;
        }
        Result2<T> result2 = new Result2<>(response2, null);
        MethodCollector.o(1965);
        return result2;
    }

    private Result2(ac<T> response2, Throwable error2) {
        this.response = response2;
        this.error = error2;
    }
}
