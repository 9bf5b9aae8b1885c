/*
 * Sends one new tag name to the backend through WrongQuestionLabelManager.createTag, in a
 * coroutine on the given scope that is tracked in pendingJobs. Either callback reloads the tags
 * and redraws the list item at position.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.edu.tutor.guix.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 添加单个标签至后端，完成后刷新对应的列表项
 */
internal fun WrongQuestionLabelFragment.launchLabel(
    viewDestroyCoroutine: CoroutineScope,
    name: String,
    position: Int) {
    pendingJobs.add(viewDestroyCoroutine.launch {
        // Turns the callback API into a suspend point, so the job stays active until one of the
        // callbacks resumes it.
        suspendCancellableCoroutine<Unit> { cont ->
            WrongQuestionLabelManager.createTag(name, { newTag ->
                checkAll = true
                newTag?.turingTagId?.let { userTagIds.add(it) }
                reloadTuringTags()
                runOnUiThread {
                    adapter.notifyItemChanged(position)
                }
                cont.resumeSafely(Unit)
            }, { code ->
                val message = if (code == 1080001) "保存失败，请修改内容后重试" else "标签添加失败，请重试"
                runOnUiThread {
                    ToastManager.show(message)
                    reloadTuringTags()
                    adapter.notifyItemChanged(position)
                }
                cont.resumeSafely(Unit)
            })
        }
    })
}
