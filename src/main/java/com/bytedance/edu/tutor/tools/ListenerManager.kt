/*
 * Keeps a synchronized list of listeners, newest first, and can remove the ones that match a
 * predicate.
 */
package com.bytedance.edu.tutor.tools

import java.util.LinkedList

class ListenerManager<T> {

    val listeners = LinkedList<T>()

    @Synchronized
    fun addListener(listener: T) {
        listeners.addFirst(listener)
    }

    @Synchronized
    fun removeListener(listener: T) {
        listeners.remove(listener)
    }

    @Synchronized
    fun removeListenersIf(action: (listener: T) -> Boolean) {
        // Iterating a copy lets removeListener change the real list mid-loop without a
        // ConcurrentModificationException.
        val listenersInSlideClone = listeners.clone() as LinkedList<T>
        listenersInSlideClone.forEach {
            if (action(it)) removeListener(it)
        }
    }
}
