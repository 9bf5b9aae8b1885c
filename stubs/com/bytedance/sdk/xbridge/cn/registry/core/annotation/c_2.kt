// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): names the param keys (a) and result keys (b) of a method.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class c_2(val a: Array<String> = [], val b: Array<String> = [])
