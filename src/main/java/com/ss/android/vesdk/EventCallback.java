/*
 * Single-method callback taking a message code, a float and a string, returning boolean.
 */
package com.ss.android.vesdk;

public interface EventCallback {
    boolean onEvent(int msg, float arg1,String arg2);
}
