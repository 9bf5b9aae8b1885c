/*
 * The states an error-analysis stream moves through, from page entry, through streaming, to a
 * finish or an error.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

enum class ErrorAnalysisStreamingState {
    /**
     * 进入答案页时，初始状态
     */
    INIT,
    /**
     * 流式进行中
     */
    STREAMING,
    /**
     * 流式结束
     */
    FINISH,
    /**
     * 流式发生错误
    */
    ERROR
}
