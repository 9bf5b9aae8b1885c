/*
 * Lists the three positions a tutor card's comment can anchor to.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import androidx.annotation.Keep

@Keep
enum class TutorCardCommentAnchor {
    TopStart,     // 顶部开始锚点
    BottomStart,  // 底部开始锚点
    TopEnd        // 顶部结束锚点
}
