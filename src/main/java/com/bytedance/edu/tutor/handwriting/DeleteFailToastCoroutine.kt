/*
 * Suspend callback that logs a delete-failure message on the caller's dispatcher, ignoring the
 * given scope.
 */
package com.bytedance.edu.tutor.handwriting

import com.ixlaren.photo.util.logInfo
import kotlinx.coroutines.CoroutineScope

class DeleteFailToastCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        logInfo("删除失败")
    }
}
