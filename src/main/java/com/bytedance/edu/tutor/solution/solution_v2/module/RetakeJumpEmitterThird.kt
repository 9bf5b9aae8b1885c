/*
 * Emits JumpCameraType.RETAKE on the base view model's jumpCameraFlow. It has to be called from a
 * coroutine because emit suspends.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType

/**
 * 发送 RETAKE 类型的 JumpCameraType
 */
internal class RetakeJumpEmitterThird(private val module: BottomLayoutV3Module) {
    suspend fun emitRetake() {
        module.baseVM.jumpCameraFlow.emit(JumpCameraType.RETAKE)
    }
}
