/*
 * Per-target start and stop checks, consulted by InterceptorHolder for primary targets.
 */
package com.ss.android.vesdk.interceptor;

public interface PairInterceptor {
    Boolean canStartPrimary(Object target);

    Boolean canStopPrimary(Object target);

}
