/*
 * Two inline helpers pass a service class, as a Java Class or a KClass receiver, to
 * ServiceManager2.getService.
 */
package com.bytedance.news.common.service.manager.lookup

import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import kotlin.reflect.KClass

inline fun <reified T : IService> getService(clazz: Class<T>): T {
    return ServiceManager2.getService(clazz)
}

/**
 * The KClass form converts itself with .java, so both forms reach the same lookup.
 */
inline fun <reified T: IService> KClass<T>.getService(): T {
    return ServiceManager2.getService(this.java)
}
