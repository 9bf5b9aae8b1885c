package com.bytedance.edu.tutor.lesson.runtime

/**
 * Names six stages a lesson passes through, from initialization to destruction.
 */
enum class AILessonAttachState {
    Initialized,
    Built,
    Attached,
    Appeared,
    Disappeared,
    Destroyed
}
