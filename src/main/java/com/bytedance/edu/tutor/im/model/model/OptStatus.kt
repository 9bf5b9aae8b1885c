/*
 * Display states for selector options; MountWidget starts from NORMAL.
 */
package com.bytedance.edu.tutor.im.model.model

/**
 * 选择器控制选项，包括直接隐藏和灰色
 */
enum class OptStatus(){
    NORMAL, DISAPPEAR, GRAY
}
