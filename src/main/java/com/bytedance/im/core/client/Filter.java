/*
 * Predicate that accepts or rejects a boxed Integer command value.
 */
package com.bytedance.im.core.client;

public interface Filter {
    boolean accept(Integer cmd);
}
