// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): marks a param model.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ParamModel
