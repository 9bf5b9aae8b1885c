/*
 * Kinds of mounted widget, each with a fixed integer value; UNKNOWN is 0 and is MountWidget's
 * default type.
 */
package com.bytedance.edu.tutor.im.model.model

enum class MountWidgetType(val value: Int) {
    UNKNOWN(0),

    /* app作为选项选择器的显示模式 */
    OPTION(1),

    /* app作为单纯的引用回复 */
    QUOTE_MESSAGE(2),

    /* app作为输入框，昵称占位符 */
    NICK_NAME(3),

    LOADING(4),

    OPTION_AND_LOADING(5),

    FUNCTION_CARD_AND_HORIZONTAL_OPTION(6),
}
