/*
 * Logs the message of a failed upload's exception, then hands failure signalling to
 * EmitUploadFailCoroutine.
 */
package com.ixlaren.photo.note

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.ss.android.agilelogger.ALog

/**
 * 功能块：上传错误处理
 * 当上传请求抛出异常时，记录错误日志并更新状态为 FAIL
 */
class UploadErrorHandler(private val vm: WrongQuestionPickVM) {

    /**
     * 处理上传异常
     * @param error 抛出的异常
     */
    suspend operator fun invoke(error: Throwable) {
        ALog.e("[wrong_question_pick][vm]", "upload to note book failed, error:${error.message}.")
        // The fail emission runs in its own launched coroutine, so invoke returns without waiting
        // for it.
        vm.viewModelScope.safeLaunch(
            block = { with(EmitUploadFailCoroutine(vm)) { invoke() } }
        )
    }
}
