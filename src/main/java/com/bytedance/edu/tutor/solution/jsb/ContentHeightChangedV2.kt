/*
 * Pairs a search id with a content height, and defaults both when they are omitted.
 */
package com.bytedance.edu.tutor.solution.jsb

data class ContentHeightChangedV2(
    val searchId: String = "",
    val contentHeight: Int = 0
)
