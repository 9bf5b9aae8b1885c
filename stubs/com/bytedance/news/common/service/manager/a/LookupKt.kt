// Stand-in for the maker's service registry (com.bytedance.news.common.service.manager): top-level lookup by Kotlin class, same registry as ServiceManager2.
package com.bytedance.news.common.service.manager.a

import kotlin.reflect.KClass

fun <T : Any> a(clazz: KClass<T>): T? = a_2.a(clazz)
