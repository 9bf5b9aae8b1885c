/*
 * Suspend error callback that switches to the main dispatcher and logs a delete-failure message,
 * ignoring the throwable.
 */
package com.bytedance.edu.tutor.handwriting

import com.ixlaren.photo.util.logInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteErrorHandler : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        withContext(Dispatchers.Main) {
            logInfo("删除失败")
        }
    }
}
