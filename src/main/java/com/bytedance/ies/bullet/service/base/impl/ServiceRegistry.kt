/*
 * Class-keyed service locator backed by a concurrent map of InstanceHolder wrappers.
 */
package com.bytedance.ies.bullet.service.base.impl

import com.bytedance.ies.bullet.service.base.api.ServiceHolder
import com.bytedance.ies.bullet.service.base.api.ServiceLocator
import java.util.concurrent.ConcurrentHashMap

internal class ServiceRegistry : ServiceLocator {
    private val instances: ConcurrentHashMap<Class<*>, ServiceHolder<*>> = ConcurrentHashMap()

    override fun <T> register(clazz: Class<T>, instance: T) {
        // A null instance is ignored, leaving any earlier registration for that class in place.
        instance?.let {
            instances[clazz] = InstanceHolder(it)
        }
    }

    // Returns the stored instance only if it is of the requested type
    @Suppress("UNCHECKED_CAST")
    override fun <T> getService(clazz: Class<T>): T? =
            instances[clazz]?.get()?.takeIf { clazz.isAssignableFrom(it::class.java) } as T?

    override fun getAllServices(): Map<Class<*>, Any?> {
        // Builds a fresh map of unwrapped values, so changing the result does not alter the
        // registry.
        val result: ConcurrentHashMap<Class<*>, Any?> = ConcurrentHashMap()
        instances.forEach {
            result[it.key] = it.value.get()
        }
        return result
    }
}
