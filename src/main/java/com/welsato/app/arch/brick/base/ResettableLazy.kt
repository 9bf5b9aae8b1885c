/*
 * A Lazy whose cached value reset can drop. Null marks the empty state, so an initializer that
 * returns null reruns on every read, and isInitialized then stays false.
 */
package com.welsato.app.arch.brick.base

class ResettableLazy<T>(private val initializer: () -> T) : Lazy<T> {

    private var cached: T? = null

    override val value: T
        get() {
            if (cached == null) {
                cached = initializer.invoke()
            }
            @Suppress("UNCHECKED_CAST")
            return cached as T
        }

    override fun isInitialized() = cached != null

    fun reset() {
        cached = null
    }
}
