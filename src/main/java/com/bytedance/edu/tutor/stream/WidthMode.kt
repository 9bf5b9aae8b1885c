package com.bytedance.edu.tutor.stream

/**
 * Two width modes: match the parent, or wrap the content.
 */
enum class WidthMode {
    MATCH_PARENT,
    WRAP_CONTENT,
}
