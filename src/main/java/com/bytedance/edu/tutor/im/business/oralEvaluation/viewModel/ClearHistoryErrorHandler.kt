/*
 * Handles a failed history clear with the generic retry toast; the exception is neither logged nor
 * inspected.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.edu.tutor.guix.toast.ToastManager

/**
 * 清空历史错误处理
 * 
 * @param e 异常
 */
internal class ClearHistoryErrorHandler {

    operator fun invoke(e: Throwable) {
        ToastManager.show("清空历史记录失败，请重试")
    }
}
