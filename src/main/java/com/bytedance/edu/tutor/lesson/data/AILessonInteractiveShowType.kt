package com.bytedance.edu.tutor.lesson.data

/**
 * A fading view is DISMISSING: neither fully shown nor gone yet.
 */
enum class AILessonInteractiveShowType {
    SHOW, // 正在显示
    DISMISSING, // 淡出中
    DISMISSED // 消失
}
