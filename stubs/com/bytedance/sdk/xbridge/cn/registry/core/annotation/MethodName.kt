// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): names the param and result keys of a method.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class MethodName(val params: Array<String> = [], val results: Array<String> = [])
