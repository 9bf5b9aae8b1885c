// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): the ServiceLocator object forms of the lookup by Kotlin class, same registry as ServiceManager2.
package com.bytedance.news.common.service.manager.ext

import com.bytedance.news.common.service.manager.ServiceManager2
import kotlin.reflect.KClass

object ServiceLocator {
    fun <T : Any> getService(clazz: KClass<T>): T = ServiceManager2.getService(clazz.java)

    fun <T : Any> get(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)

    fun <T : Any> resolve(clazz: KClass<T>): T? = ServiceManager2.getService(clazz.java)
}
