/*
 * Decides whether the long-press input guide should appear, resumes a waiting coroutine with the
 * answer, and logs the branch it took. Every path resumes the continuation once.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.coroutine.CoroutineUtils
import com.bytedance.edu.tutor.im.common.util.ChatGuideStorage
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CancellableContinuation

internal class LongPressGuideCallback(private val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        handleLongPressGuide(result)
    }

    fun handleLongPressGuide(hasResult: Boolean) {
        var show = false
        // With a result, the guide shows only if it has not been shown before; the enter count is
        // not touched in that case.
        if (hasResult) {
            if (!ChatGuideStorage.isLongPressGuideShown()) {
                ALog.d("ChatTabMessagePanelContainer", "[handleLongPressInputGuide] has result, show = true")
                show = true
            } else {
                ALog.d("ChatTabMessagePanelContainer", "[handleLongPressInputGuide] has result, show = false: has already shown")
            }
            CoroutineUtils.safeResume(continuation, show)
            return
        }
        // Without a result, the first entry moves the count from 0 to 1 and answers false. A later
        // entry, where the count is no longer 0, answers true unless the guide was already shown.
        // So the guide first appears on the second entry without a result.
        if (ChatGuideStorage.getLongPressEnterCount() == 0) {
            ChatGuideStorage.setLongPressEnterCount(1)
            ALog.d("ChatTabMessagePanelContainer", "[handleLongPressInputGuide] has no result, show = false: first enter")
            CoroutineUtils.safeResume(continuation, false)
        } else if (!ChatGuideStorage.isLongPressGuideShown()) {
            ALog.d("ChatTabMessagePanelContainer", "[handleLongPressInputGuide] has no result, show = true: second enter")
            CoroutineUtils.safeResume(continuation, true)
        } else {
            ALog.d("ChatTabMessagePanelContainer", "[handleLongPressInputGuide] has no result, show = false: has already shown")
            CoroutineUtils.safeResume(continuation, false)
        }
    }
}
