/*
 * Names the narrow and wide image layouts a tutor card can use.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import androidx.annotation.Keep

@Keep
enum class TutorCardImageLayoutType {
    Narrow,  // 窄图
    Wide     // 宽图
}
