package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 跳转相机类型
 */
enum class JumpCameraType {
    /**
     * Declaration order fixes ordinal(); add new entries after SPREADPAGE to keep both.
     */
    RETAKE, //重拍
    SPREADPAGE //展开框
}
