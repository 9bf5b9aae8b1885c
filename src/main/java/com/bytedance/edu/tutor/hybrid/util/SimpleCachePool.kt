/*
 * A fixed-capacity stack of reusable objects. release pushes onto slot size and acquire pops the
 * most recently released instance. Slots below size are filled and the rest are null.
 */
package com.bytedance.edu.tutor.hybrid.util

import androidx.core.util.Pools

open class SimpleCachePool<T : Any>(maxPoolSize: Int) : Pools.Pool<T> {

    private val elements = arrayOfNulls<Any>(maxPoolSize)

    private var size = 0

    override fun acquire(): T? {
        return size.takeIf { it > 0 }?.let { index ->
            val last = index - 1
            @Suppress("UNCHECKED_CAST")
            val instance = elements[last] as T?
            elements[last] = null
            size--
            instance
        }
    }

    override fun release(instance: T): Boolean {
        // Releasing an instance that is already pooled, compared by identity, throws
        // IllegalStateException.
        check(!contains(instance)) { "Already in the pool!" }

        // A full pool returns false and does not keep the instance.
        return size.takeIf { it < elements.size }?.let { index ->
            elements[index] = instance
            size = index + 1
            true
        } ?: false
    }

    private fun contains(o: Any?): Boolean {
        return (0 until size).any { elements[it] === o }
    }
}
