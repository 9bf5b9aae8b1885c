package com.edu.ev.latex.android.data

/**
 * Declaration order fixes ordinal(): NONE is 0 and VIEW is 3.
 */
enum class AnswerDataType {

    /**
     * 不显示内容
     */
    NONE,

    /**
     * 字符串
     */
    STRING,

    /**
     * 支持和公式混排的 [Drawable]
     */
    DRAWABLE,

    /**
     * [View]
     */
    VIEW
}
