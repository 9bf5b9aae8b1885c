package com.edu.ev.latex.android.data

/**
 * 答案下划线类型
 */
enum class AnswerUnderlineType {

    /**
     * 实线下划线
     */
    LINE,

    /**
     * 虚线下划线
     */
    DASHED_LINE
}
