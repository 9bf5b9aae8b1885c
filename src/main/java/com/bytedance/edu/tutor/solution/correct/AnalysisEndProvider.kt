/*
 * A no-argument Boolean function that returns true once the wrapped QAChatInsetFragment is no
 * longer streaming its analysis text.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment

/**
 * 提供当前解析文本显示是否完成。
 */
class AnalysisEndProvider(
        private val receiver: QAChatInsetFragment
): () -> Boolean {
    override fun invoke(): Boolean {
        return !receiver.isAnalysisStreaming()
    }
}
