// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the int options of an enum field.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class b_2(val a: IntArray = [])
