/*
 * Lets a lifecycle owner's readiness end a pending Boolean suspension: onOwnerReady cancels the
 * held continuation through cancelSafely.
 */
package com.bytedance.edu.tutor.account

import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.coroutine.cancelSafely
import kotlinx.coroutines.CancellableContinuation

class LifecycleLoginAction (private val continuation: CancellableContinuation<Boolean>) {

    /**
     * 由[LifecycleOwner]触发，取消挂起中的[continuation]
     */
    fun onOwnerReady(owner: LifecycleOwner) {
        continuation.cancelSafely()
    }
}
