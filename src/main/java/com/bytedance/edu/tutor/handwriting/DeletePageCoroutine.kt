/*
 * Deletes one page by index: sends a synchronous delete request for its page info, then logs the
 * outcome on the main dispatcher.
 */
package com.bytedance.edu.tutor.handwriting

import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.rpc.model.kotlin.DeletePageRequest
import com.ixlaren.photo.util.logInfo
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeletePageCoroutine(val activity: EraseHandwritingActivity, val index: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        // If the activity has no page info at this index, nothing is sent and nothing is logged.
        activity.findPageInfo(index)?.let {
            val request = DeletePageRequest(listOf(it))
            val response = QuestionSearchApiService.deletePageSync(request)
            TutorLogger.info("delete page, response $response")
            // Any non-zero status code counts as failure and leaves the page in place.
            if (response.statusInfo.statusCode != 0) {
                withContext(Dispatchers.Main) {
                    logInfo("删除失败")
                }
            } else {
                withContext(Dispatchers.Main) {
                    logInfo("删除成功")
                    activity.removePageAt(index)
                }
            }
        }
    }
}
