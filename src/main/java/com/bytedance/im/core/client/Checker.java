/*
 * Single-method contract that answers a yes-or-no enabled check through isEnabled.
 */
package com.bytedance.im.core.client;

public interface Checker {
    boolean isEnabled();
}
