/*
 * Handles a network failure by showing an error toast and turning off the fragment's loading
 * state.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.tutor.guix.toast.ToastManager

class NetworkErrorAction(
    private val fragment: WrongQuestionLabelFragment,
) : () -> Unit {
    override fun invoke() {
        ToastManager.show("网络错误，请重试")
        fragment.setLoading(false)
    }
}
