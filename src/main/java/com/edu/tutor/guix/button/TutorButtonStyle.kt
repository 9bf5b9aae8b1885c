package com.edu.tutor.guix.button

/**
 * @Description : 按钮样式
 */
enum class TutorButtonStyle {
    /**
     * Main and Warning select the second loading spinner resource. All other styles use the first.
     */
    Main, //主色
    Secondary, //次级
    Gray, //灰色次级
    Line, //线框
    Warning //警示
}
