/*
 * Configures an async diff in which items are matched by reference or equality first, then through
 * their own DiffCallback. After the diff commits, it refreshes the app bar and adapter. It then
 * takes one of three title-bar paths chosen by needRequestData, isInitialState and isHasTopBanner.
 * Each path is posted to the recycler view, so it runs on a later message-queue turn, after the
 * new items are handed to the adapter.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.study.databinding.StudyFragmentBinding
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.AsyncDiffWrapper
import com.bytedance.edu.tutor.view.recyclerview.DiffCallback

internal class StudyListDiffAction(
    private val fragment: StudyFragment,
    private val binding: StudyFragmentBinding,
    private val list: List<Any>
) : (AsyncDiffWrapper<Any>) -> Unit {
    override fun invoke(p1: AsyncDiffWrapper<Any>) {
        p1.apply {
            this.withDiffCallbacks {
                // Items that are not DiffCallback instances only match themselves, so a new
                // non-DiffCallback instance counts as a removal plus an insertion.
                this.setAreItemsTheSame { _, _, oldItem, newItem ->
                    if (oldItem === newItem) {
                        true
                    } else {
                        (oldItem as? DiffCallback)?.areItemsTheSame(newItem) ?: false
                    }
                }
                this.setAreContentsTheSame { _, _, oldItem, newItem ->
                    if (oldItem == newItem) {
                        true
                    } else {
                        (oldItem as? DiffCallback)?.areContentsTheSame(newItem) ?: false
                    }
                }
                // Non-DiffCallback items give a null payload, meaning a full rebind.
                this.setChangePayload { _, _, oldItem, newItem ->
                    (oldItem as? DiffCallback)?.getChangePayload(newItem)
                }
            }
            this.setOnCommitted {
                // Without a top banner, isInitialState is set to true on every commit. The banner
                // branch still skips it, so the no-banner path ends in showBanner unless
                // needRequestData is set.
                if (!fragment.isHasTopBanner) {
                    fragment.isInitialState = true
                }
                TutorLogger.verbose( "STUDY_TAB", "initObserver isHasTopBanner:${fragment.isHasTopBanner}" )
                //刷新适配器的数据
                fragment.updateAppBarLayout(binding)
                // Applies the list given at construction, not one read from the wrapper.
                fragment.adapter.setItems(list)
                // needRequestData is consumed once: the next commit will not scroll to the top
                // again unless the flag is set anew.
                if (fragment.needRequestData) {
                    fragment.needRequestData = false
                    fragment.isInitialState = false
                    binding.functionFeedLayout.functionCardRv.post {
                        scrollToTopAndToggle(fragment)
                    }
                } else if (fragment.isInitialState && fragment.isHasTopBanner) {
                    fragment.isInitialState = false
                    binding.functionFeedLayout.functionCardRv.post {
                        scrollToTopAndHide(fragment)
                    }
                } else if (!fragment.isHasTopBanner) {
                    binding.functionFeedLayout.functionCardRv.post {
                        showBanner(fragment)
                    }
                }
            }
        }
    }

    private fun scrollToTopAndToggle(fragment: StudyFragment) {
        fragment.layoutManager.scrollToPosition(0)
        // isHasTopBanner is read when the posted runnable runs, not at commit time.
        fragment.switchTitleBarState(!fragment.isHasTopBanner)
    }

    private fun scrollToTopAndHide(fragment: StudyFragment) {
        fragment.layoutManager.scrollToPosition(0)
        fragment.switchTitleBarState(false)
    }

    private fun showBanner(fragment: StudyFragment) {
        fragment.switchTitleBarState(true)
    }

}
