/*
 * Keeps only entrance-visibility events for the fragment's current search result and copies their
 * visibility onto the fragment.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(private val fragment: QAChatInsetV3Fragment) :
    FlowCollector<EntranceOptions> {
    override suspend fun emit(value: EntranceOptions) {
        // 仅同步当前搜索结果的入口可见状态
        if (fragment.searchResult?.resultId?.toString() == value.key) {
            fragment.isEntranceVisible = value.isVisible
        }
    }
}
