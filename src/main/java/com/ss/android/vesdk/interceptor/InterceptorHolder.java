/*
 * Keeps one shared holder of two optional interceptors that gate starting, stopping and releasing
 * targets. Each can* method asks the matching interceptor when one is set and otherwise returns
 * true, allowing the action. The interceptors are public fields that callers assign.
 */
package com.ss.android.vesdk.interceptor;

public class InterceptorHolder {
    public PairInterceptor primaryInterceptor;
    public ObjectInterceptor secondaryInterceptor;

    private static InterceptorHolder instance;

    public static InterceptorHolder getInstance() {
        // Created on the first call and returned on every later call.
        if (null == instance) {
            instance = new InterceptorHolder();
        }
        return instance;
    }


    public boolean canStartPrimaryTarget(Object target) {
        // Primary checks go through the PairInterceptor and secondary checks through the
        // ObjectInterceptor. A null interceptor means no restriction.
        if (null != primaryInterceptor) {
            return primaryInterceptor.canStartPrimary(target);
        } else {
            return true;
        }
    }

    public boolean canStopPrimaryTarget(Object target) {
        if (null != primaryInterceptor) {
            return primaryInterceptor.canStopPrimary(target);
        } else {
            return true;
        }
    }

    public boolean canStartSecondary(Object target) {
        if (null != secondaryInterceptor) {
            return secondaryInterceptor.canStart(target);
        } else {
            return true;
        }
    }

    public boolean canStopSecondary(Object target) {
        if (null != secondaryInterceptor) {
            return secondaryInterceptor.canStop(target);
        } else {
            return true;
        }
    }

    public boolean canReleaseSecondary(Object target) {
        if (null != secondaryInterceptor) {
            return secondaryInterceptor.canRelease(target);
        } else {
            return true;
        }
    }
}
