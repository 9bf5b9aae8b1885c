package com.bytedance.edu.tutor.solution.correct

/**
 * 批改页面中间区
 */
enum class OverallCorrectState {
    /**
     * Init has no branch in CorrectResultView.updateState, so views stay unchanged.
     */
    Init,              // 初始化
    Correcting,        // 批改中
    Finish,            // 批改完成
    NoAnswer,          // 没有作答
    Net_Error,         // 网络失败
    Correct_Disable,   // 暂时无法批改
    Limit,             // 批改次数已达上限
    SolveRateLimit     // 解题率超限
}
