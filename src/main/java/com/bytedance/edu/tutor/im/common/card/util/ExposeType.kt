/*
 * Chooses between a single exposure (ONCE) and repeated exposures (REPEAT).
 */
package com.bytedance.edu.tutor.im.common.card.util

enum class ExposeType {
    ONCE,   // 只曝光一次
    REPEAT
}
