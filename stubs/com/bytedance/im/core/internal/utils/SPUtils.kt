// Stand-in for the maker's IM SDK settings store (com.bytedance.im.core.internal.utils.SPUtils): the lowest message index the client has synced.
package com.bytedance.im.core.internal.utils

class SPUtils private constructor() {
    private val minIndexV2 = 0L

    fun getMinIndexV2(): Long = minIndexV2

    companion object {
        private val instance = SPUtils()

        @JvmStatic
        fun get(): SPUtils = instance
    }
}
