package com.bytedance.edu.tutor.solution.loading

/**
 * Error categories; PageLoadingContainer takes LoadingStatus2 values instead.
 */
enum class ServiceErrorType {
    //无异常
    NoError,

    // 搜题异常，不重试
    ErrorNoRetry,
    // 未找到 题目
    NoContent,
    // tab 框重试
    ErrorRetryTab,
    // tab 和 整体重试
    ErrorRetryALl,
    // 其他错误
    ElseError,
    // 未匹配到
    ErrorNotSolving,

    // 答疑上限
    ErrorLimit,
    // 解题上限
    SolveRateLimit

}
