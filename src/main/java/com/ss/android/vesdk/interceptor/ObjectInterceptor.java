/*
 * Per-target start, stop and release checks, consulted by InterceptorHolder for secondary targets.
 */
package com.ss.android.vesdk.interceptor;

public interface ObjectInterceptor {
    Boolean canStart(Object target);

    Boolean canStop(Object target);

    Boolean canRelease(Object target);

}
