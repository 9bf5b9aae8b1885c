/*
 * Pushes JumpCameraType.RETAKE into the base view model's jumpCameraFlow. Call it from a
 * coroutine, since emitting may suspend.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType

/**
 * 发送 RETAKE 类型的 JumpCameraType
 */
internal class RetakeJumpEmitterSecond(private val module: BottomLayoutV3Module) {
    suspend fun emitRetake() {
        module.baseVM.jumpCameraFlow.emit(JumpCameraType.RETAKE)
    }
}
