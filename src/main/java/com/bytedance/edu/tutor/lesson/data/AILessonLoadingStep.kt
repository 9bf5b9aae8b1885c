/*
 * Numbers the loading stages 1 to 3; SubAgent carries 999, outside that run.
 */
package com.bytedance.edu.tutor.lesson.data

enum class AILessonLoadingStep(val step: Int) {

    Loading1(1),
    Loading2(2),
    Loading3(3),
    SubAgent(999)

}
