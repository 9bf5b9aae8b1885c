/*
 * Keeps one static lock object, created once when the class loads, and an enum of two async
 * callback codes: load failure and timeout.
 */
package com.zenlafen.tasm.service.async;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class LynxAsyncManager <T> {
    private static final Object lock;

    static {
        MethodCollector.i(40291);
        lock = new Object();
        MethodCollector.o(40291);
    }

    public enum AsyncCallbackCode {
        ASYNC_MANAGER_LOAD_FAIL,
        ASYNC_MANAGER_TIMEOUT
    }

}
