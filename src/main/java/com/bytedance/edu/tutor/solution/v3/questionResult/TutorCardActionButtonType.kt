/*
 * Lists the two places a tutor card can show its action button.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import androidx.annotation.Keep

@Keep
enum class TutorCardActionButtonType {
    BottomEnter,  // 底部入口
    CenterPlay    // 中间播放按钮
}
