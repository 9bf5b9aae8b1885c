// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): the lookup forms callers use besides those in ServiceLookupKt.kt.
package com.bytedance.news.common.service.manager.lookup

import com.bytedance.news.common.service.manager.ServiceManager2
import kotlin.reflect.KClass

inline fun <reified T : Any> getService(): T = ServiceManager2.getService(T::class.java)

fun <T : Any> getService(clazz: KClass<T>): T = ServiceManager2.getService(clazz.java)

/** Object form of the lookup by Kotlin class; null when nothing is registered for it. */
object ServiceLocator {
    fun <T : Any> get(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)

    fun <T : Any> getService(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)
}

/** Object form of the lookup by Kotlin class; null when nothing is registered for it. */
object ServiceLookup {
    fun <T : Any> getService(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)
}

/** Lookup by Kotlin class; null when nothing is registered for it. */
fun <T : Any> getServiceOf(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)

/** The short top-level form of the lookup by Kotlin class; null when nothing is registered for it. */
fun <T : Any> a(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)
