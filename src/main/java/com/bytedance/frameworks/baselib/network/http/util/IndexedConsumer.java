/*
 * A callback that receives each element together with its int index.
 */
package com.bytedance.frameworks.baselib.network.http.util;

public interface IndexedConsumer<E> {
    void accept(int i, E e);
}
