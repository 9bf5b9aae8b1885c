/*
 * Turns a guided or not-guided callback into the boolean a suspended guide check is waiting for,
 * using the stored chat guide state.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.coroutine.CoroutineUtils
import com.bytedance.edu.tutor.im.common.util.ChatGuideStorage
import kotlinx.coroutines.CancellableContinuation

internal class GuideCheckCallback(private val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        onGuideCheckResult(result)
    }

    fun onGuideCheckResult(guided: Boolean) {
        // Traced cases: guided with state -1 sets the state to 0 and resumes true; not guided with
        // state -1 resumes false; not guided with any other state resumes true.
        var show = true
        if (guided) {
            if (ChatGuideStorage.getChatGuideState() == -1) {
                ChatGuideStorage.setChatGuideState(0)
            }
            CoroutineUtils.safeResume(continuation, true)
            return
        }
        if (ChatGuideStorage.getChatGuideState() == -1) {
            show = false
        }
        CoroutineUtils.safeResume(continuation, show)
    }
}
