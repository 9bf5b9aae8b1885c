// Stand-in for the maker's performance booster (com.bytedance.common.jato): asks for no CPU or GPU boost, as no device is here to raise; each call answers whether a boost was taken (never).
package com.bytedance.common.jato

object JatoXL {
    @JvmStatic
    fun tryCpuBoost(time: Long): Boolean = false

    @JvmStatic
    fun tryGpuBoost(time: Long): Boolean = false

    /** Holding GC back needs the maker's runtime hook; here no hold is taken. */
    @JvmStatic
    fun delayGc(time: Long): Boolean = false
}
