/*
 * Unchecked exception built from an ac value. It keeps the number from response.a() as code, the
 * text in response.a.c as message, and the response itself, which is transient so Java
 * serialization skips it. The text reads "HTTP " + code + " " + text, e.g. "HTTP 404 Not Found"
 * when a() gives 404 and a.c is "Not Found".
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import androidx.core.util.Preconditions;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.retrofit2.ac;

public class HttpException extends RuntimeException {
    public final int code;
    public final String message;
    public final transient ac<?> response;

    private static String buildMessage(ac<?> response2) {
        MethodCollector.i(1907);
        // buildMessage runs inside the super call, before the constructor body, so a null response
        // fails here with "response == null" before any field is assigned.
        Preconditions.checkNotNull(response2, "response == null");
        String str = "HTTP " + response2.a() + " " + response2.a.c;
        MethodCollector.o(1907);
        return str;
    }

    public HttpException(ac<?> response2) {
        super(buildMessage(response2));
        MethodCollector.i(1971);
        this.code = response2.a();
        this.message = response2.a.c;
        this.response = response2;
        MethodCollector.o(1971);
    }
}
