/*
 * Sends JumpCameraType.RETAKE into the base view model's jumpCameraFlow. It must run inside a
 * coroutine because emit suspends.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType

/**
 * 发送 RETAKE 类型的 JumpCameraType
 */
internal class RetakeJumpEmitterFirst(private val module: BottomLayoutV3Module) {
    suspend fun emitRetake() {
        module.baseVM.jumpCameraFlow.emit(JumpCameraType.RETAKE)
    }
}
