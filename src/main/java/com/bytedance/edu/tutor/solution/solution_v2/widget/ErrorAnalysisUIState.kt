package com.bytedance.edu.tutor.solution.solution_v2.widget

/**
 * Display state; LOADING takes INIT's place, other names match ErrorAnalysisStreamingState.
 */
enum class ErrorAnalysisUIState {
    LOADING,    // Loading
    STREAMING,  // 流式中
    FINISH,     // 流式结束
    ERROR       // 流式错误
}
