/*
 * Looks up module instances by their class, and getService returns null when no instance is
 * stored.
 */
package com.bytedance.ies.xbridge.util

object ServiceRegistry {

    private val services = mutableMapOf<Class<out BottomLayoutV3Module>, BottomLayoutV3Module>()

    fun <T : BottomLayoutV3Module> getService(service: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return services[service] as? T
    }
}
