/*
 * Callback that sets the fragment's checkAll flag and then resumes the waiting continuation.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.bytedance.edu.tutor.coroutine.resumeSafely
import kotlinx.coroutines.CancellableContinuation

internal class ModeResetResumeCallback(private val fragment: WrongQuestionLabelFragment,
                                       private val continuation: CancellableContinuation<Unit>) : () -> Unit {
    override fun invoke() {
        onSuccessResume()
    }

    private fun onSuccessResume() {
        // The flag is set before resuming, so the resumed coroutine already sees checkAll as true.
        fragment.checkAll = true
        continuation.resumeSafely(Unit)
    }
}
