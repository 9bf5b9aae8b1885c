/*
 * A blocking FIFO that refuses to add an item already waiting in it, using a concurrent set keyed
 * by equals and hashCode. take removes the item from the set, so the same item can be queued
 * again.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

class UniqueBlockingQueue<T> extends LinkedBlockingQueue<T> {

    private Set<T> seenItems = Collections.newSetFromMap(new ConcurrentHashMap<>());

    UniqueBlockingQueue() {
        super();
    }

    @Override
    public boolean add(T tTile) {
        // Only add and take are overridden, so offer, put, poll and remove skip the set.
        if (!seenItems.add(tTile)) return false;
        return super.add(tTile);
    }

    @Override
    public T take() throws InterruptedException {
        T t = super.take();
        seenItems.remove(t);
        return t;
    }

}
