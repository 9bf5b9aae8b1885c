// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): a field's default value, of type a, from b (double), c (string), d (int), e (bool) or f (long).
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Retention(AnnotationRetention.RUNTIME)
annotation class a_2(
    val a: DefaultType = DefaultType.NONE,
    val b: Double = 0.0,
    val c: String = "",
    val d: Int = 0,
    val e: Boolean = false,
    val f: Long = 0L
)
