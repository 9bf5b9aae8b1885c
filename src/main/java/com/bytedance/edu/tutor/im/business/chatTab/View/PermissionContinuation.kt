/*
 * Resumes a suspended permission wait with a Boolean, based on the grant result and the stored
 * oral-and-writing guide state.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.im.common.util.ChatSp
import kotlinx.coroutines.CancellableContinuation

class PermissionContinuation(private val continuation: CancellableContinuation<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            // A grant moves the state from -1 to 0, so any later denial still resumes with true;
            // other values are left unchanged.
            if (ChatSp.getOralAndWritingGuideState() == -1) {
                ChatSp.setOralAndWritingGuideState(0)
            }
            continuation.resumeSafely(true)
        } else {
            // Without the permission, continue only if the guide state was already set
            continuation.resumeSafely(ChatSp.getOralAndWritingGuideState() != -1)
        }
    }
}
