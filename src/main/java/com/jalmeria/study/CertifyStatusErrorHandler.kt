/*
 * Logs a failed parent-mode fetch as a warning; the throwable is otherwise swallowed.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.utils.TutorLogger

class CertifyStatusErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        TutorLogger.instance.warn("从学习Tab获取家长模式，失败 error = $it")
    }
}
