/*
 * A thread-safe pool that counts the objects it currently holds. The count goes down on each
 * acquire that returns an object and up only when release actually stores the element.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import androidx.core.util.Pools;

import java.util.concurrent.atomic.AtomicInteger;

class CountingPool<T> extends Pools.SynchronizedPool<T> {

    private AtomicInteger count = new AtomicInteger();

    CountingPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    int getCount() {
        return count.get();
    }

    @Override
    public T acquire() {
        T result = super.acquire();
        if (result != null) count.getAndDecrement();
        return result;
    }

    @Override
    public boolean release(T element) {
        boolean result = super.release(element);
        // A full pool returns false and keeps nothing, so the count stays the same.
        if (result) count.getAndIncrement();
        return result;
    }

}
