/*
 * A suspend function object that, given a scope, starts one coroutine to send a single label's tag
 * through WrongQuestionLabelManager.updateUserTuringTags. The coroutine stays suspended until a
 * callback resumes its continuation: either ModeResetResumeCallback, which is handed the
 * continuation, or the code callback, which reports the error and then resumes. index is the
 * adapter position refreshed after an error.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.foundation.thread.ui.MainThreadProvider
import com.bytedance.foundation.thread.ui.UiCoroutineLauncher
import com.edu.tutor.guix.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LabelTagLaunchCoroutine(private val fragment: WrongQuestionLabelFragment, private val label: UserLabelSubItem, private val index: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        launchTagUpdate(coroutineScope)
    }

    /**
     * Launches the tag update for the label and keeps its job in the fragment.
     * On failure a toast is shown and the label item is refreshed on the UI thread.
     */
    private fun launchTagUpdate(coroutineScope: CoroutineScope) {
        // launch returns at once, so invoke does not wait for the update; the Job is kept in
        // pendingJobs for the fragment to track.
        fragment.pendingJobs += coroutineScope.launch {
            // listOfNotNull sends an empty list when label.tag is null.
            suspendCancellableCoroutine<Unit> { cont ->
                WrongQuestionLabelManager.updateUserTuringTags(
                    listOfNotNull(label.tag),
                    ModeResetResumeCallback(fragment, cont),
                    { code: Int? ->
                        if (fragment.getActivity() != null) {
                            // The toast and adapter calls must run on the UI thread, so they run
                            // inline when already there and are otherwise posted through
                            // launchOnMain.
                            if (MainThreadProvider.mainThread() == Thread.currentThread()) {
                                // Code 1080001 picks the first message; any other code, including
                                // null, picks the second.
                                val msg = if (code == 1080001) "保存失败，请修改内容后重试" else "标签编辑失败，请重试"
                                ToastManager.show(msg)
                                fragment.reloadTuringTags()
                                fragment.adapter.notifyItemChanged(index)
                            } else {
                                UiCoroutineLauncher.launchOnMain {
                                    val msg = if (code == 1080001) "保存失败，请修改内容后重试" else "标签编辑失败，请重试"
                                    ToastManager.show(msg)
                                    fragment.reloadTuringTags()
                                    fragment.adapter.notifyItemChanged(index)
                                }
                            }
                        }
                        // This resumes even when the activity is gone, so the coroutine always
                        // ends; when the UI work was posted, it may run after this resume.
                        cont.resumeSafely(Unit)
                    }
                )
            }
        }
    }
}
