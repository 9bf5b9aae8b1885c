/*
 * Three recognition modes, each with a fixed integer value from 0 to 2.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

enum class IdentifyMode(@JvmField val value: Int) {
    /**
     * 仅识别答案
     */
    ANSWER(0),

    /**
     * 仅解析
     */
    ANALYSIS(1),

    /**
     * 既识别答案又解析
     */
    ANALYSIS_ANSWER(2)
}
