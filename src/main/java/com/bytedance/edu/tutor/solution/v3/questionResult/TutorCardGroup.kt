/*
 * Names the four card groups that TutorCardUiConfig.forLevel chooses between.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import androidx.annotation.Keep

@Keep
enum class TutorCardGroup {
    Control,     // 对照组
    VideoFree,
    VideoOnly,
    FreeOnly
}
