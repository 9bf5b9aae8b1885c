// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): marks a result model.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ResultModel
