/*
 * Returns the short side and the compression quality of the current entry in a parameter list,
 * falling back to 720 and 90 when the list is empty.
 */
package com.bytedance.edu.tutor.autotest

object AutoTestSizes {

    private var params: List<AiQaAutoTestParams> = ArrayList()

    private var index = 0

    private var enabled = false

    fun isEnabled() = enabled

    fun getShortSide(): Int {
        // The entry is chosen as index modulo the list size, so an index of 5 over 3 entries reads
        // entry 2.
        return if (params.size > 0) params[index % (params.size)].shortSide else 720
    }

    fun getCompressQuality(): Int {
        return if (params.size > 0) params[index % (params.size)].compressQuality else 90
    }
}
