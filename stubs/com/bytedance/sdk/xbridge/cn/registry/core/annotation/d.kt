// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): a model field: a required, b key, c nested model class, d list element class, e has enum options, f getter, g default value.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class d(
    val a: Boolean = false,
    val b: String = "",
    val c: KClass<*> = Any::class,
    val d: KClass<*> = Any::class,
    val e: Boolean = false,
    val f: Boolean = true,
    val g: a_2 = a_2()
)
