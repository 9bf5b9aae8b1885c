package com.edu.tutor.guix.widget

/**
 * Two loading scopes: global loading or loading limited to one part.
 */
enum class SKInfinityStyle {
    Global, // 全局loading模式
    Part, // 局部loading模式
}
