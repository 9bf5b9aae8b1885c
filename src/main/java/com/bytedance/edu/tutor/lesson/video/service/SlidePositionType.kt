/*
 * Names where a progress slide sits: unknown, start, end or unlock.
 */
package com.bytedance.edu.tutor.lesson.video.service

/**
 * 进度条进度位置类型
 */
enum class SlidePositionType{
    UNKNOWN,
    START,
    END,
    UNLOCK
}
