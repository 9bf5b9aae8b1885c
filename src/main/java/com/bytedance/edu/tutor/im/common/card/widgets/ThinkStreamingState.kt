/*
 * Streaming phases, each with a fixed integer value from 0 to 2.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

enum class ThinkStreamingState(@JvmField val value: Int) {
    INIT(0),      // 重置状态
    STREAMING(1), // 流式输出中
    FINISH(2)     // 流式输出完成
}
