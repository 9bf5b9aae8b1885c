/*
 * A lazily created singleton that hands out LifecycleHost factories. Each read of factory builds a
 * new AndroidXLifecycleOwner.Factory.
 */
package com.bytedance.otis.ultimate.inflater.compat.lifecycle.provider

import com.bytedance.otis.ultimate.inflater.compat.lifecycle.AndroidXLifecycleOwner
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.LifecycleHost

class FactoryProvider {

    val factory: LifecycleHost.Factory
        get() {
            return AndroidXLifecycleOwner.Factory()
        }

    companion object {
        private val lazyInstance = lazy {
            FactoryProvider()
        }

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first reads share one instance.
         */
        val instance by lazyInstance
    }
}
