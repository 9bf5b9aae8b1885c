package com.edu.tutor.guix.button

/**
 * @Description : 按钮类型
 */
enum class TutorButtonColor {
    /**
     * Declaration order fixes each entry's ordinal, so reordering changes ordinal values.
     */
    Primary, //主色按钮
    Secondary, //次色按钮
    Gray, //灰色按钮
    FunctionalError, //功能危险色按钮
}
