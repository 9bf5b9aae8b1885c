/*
 * Reacts to an operation on one label sub-item, chosen by its operate type. NORMAL toggles the
 * tag's id in the fragment's selected ids. ADD and EDITING both open the input, told apart by the
 * last flag. DELETE drops the tag from the local list, then asks the manager to delete it inside a
 * launched job. That job suspends until one of the manager's callbacks resumes it.
 */
package com.bytedance.edu.tutor.wrongquestion

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.edu.tutor.guix.toast.ToastManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SubItemOperateHandler(private val fragment: WrongQuestionLabelFragment) : (Int, SubItemOperateType, UserLabelSubItem) -> Unit {
    override fun invoke(pos: Int, type: SubItemOperateType, item: UserLabelSubItem) {
        when (type) {
            SubItemOperateType.NORMAL -> {
                if (fragment.userTagIds.contains(item.tag?.turingTagId)) {
                    fragment.userTagIds.remove(item.tag?.turingTagId)
                } else {
                    // A tag without an id is stored as 0.
                    fragment.userTagIds.add(item.tag?.turingTagId ?: 0L)
                }
                fragment.adapter.notifyItemChanged(pos)
            }

            SubItemOperateType.ADD -> {
                fragment.showInput(pos, item, true)
            }

            SubItemOperateType.DELETE -> {
                // The tag leaves the local list before the request, so the row updates at once; on
                // failure the list is reloaded rather than restored.
                fragment.turingTags.removeIf { it.turingTagId == item.tag?.turingTagId }
                fragment.adapter.notifyItemChanged(pos)
                fragment.lifecycleScope.safeLaunch {
                    // The job is kept in the fragment's pendingJobs and stays active until a
                    // callback resumes the continuation.
                    fragment.pendingJobs += launch {
                        suspendCancellableCoroutine { robotContinuation ->
                            WrongQuestionLabelManager.deleteTag(
                                id = item.tag?.turingTagId ?: 0,
                                onSuccess = {
                                    fragment.checkAll = true
                                    robotContinuation.resumeSafely(Unit)
                                }
                            ) {
                                // UI work on failure is posted to the UI thread, while the
                                // continuation below is resumed without waiting for it.
                                fragment.runOnUiThread {
                                    ToastManager.show("标签删除失败，请重试")
                                    // 重新加载Tag
                                    fragment.reloadTuringTags()
                                    fragment.adapter.notifyItemChanged(pos)
                                }
                                robotContinuation.resumeSafely(Unit)
                            }
                        }
                    }
                }
            }

            SubItemOperateType.EDITING -> {
                fragment.showInput(pos, item, false)
            }

            else -> {}
        }
    }
}
