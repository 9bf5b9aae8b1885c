/*
 * Shows at most one guide bubble at a time, chosen from a priority-ordered queue of registered
 * guides. processShow runs only for a logged-in user while loadingState is true. It then polls
 * guides until one's suspend shouldShow passes and canShow confirms it. The hasShown and
 * isProcessing flags block repeated or overlapping runs until releaseAllGuides resets them and
 * empties the queue.
 */
package com.bytedance.edu.tutor.im.business.chatTab.guide

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import java.util.PriorityQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatTabGuidePriorityManager(private val viewModel: ChatCoreViewModel) {
    companion object {
        private const val TAG = "ChatTabGuidePriorityManager"
    }

    /**
     * The head is the guide with the smallest priority number; 10 is only the initial capacity.
     */
    private val guideQueue: PriorityQueue<ChatTabGuide> =
        PriorityQueue(10, ChatTabGuidePriorityComparator())

    private var hasShown: Boolean = false

    /**
     * Set before the coroutine starts and cleared at its end, so a second processShow call in
     * between returns early.
     */
    private var isProcessing: Boolean = false

    private var currentGuide: ChatTabGuide? = null

    fun register(guide: ChatTabGuide) {
        // The duplicate check relies on the guide's equals, so registering the same guide again
        // does nothing.
        if (!guideQueue.contains(guide)) {
            guideQueue.add(guide)
            ALog.i(TAG, "register guide: ${guide.getPriority()}")
        }
    }

    fun processShow() {
        if (hasShown) {
            ALog.i(TAG, "has shown guide")
            return
        }

        if (isProcessing) {
            ALog.i(TAG, "guide check in progress")
            return
        }

        val accountService = getService(AccountService::class) as? AccountService
        if (accountService == null || !accountService.isLogin()) {
            ALog.i(TAG, "no login")
            return
        }

        if (viewModel.loadingState.value != true) {
            ALog.i(TAG, "page is not visible, skip process priority guide")
            return
        }

        ALog.i(TAG, "process to show")
        isProcessing = true

        CoroutineScope(Dispatchers.Main).launch {
            var show: ChatTabGuide? = null
            // poll removes each guide it checks, so guides that fail shouldShow, or pass it but
            // fail canShow, stay gone until they are registered again.
            while (guideQueue.isNotEmpty()) {
                val curGuide = guideQueue.poll()
                ALog.i(TAG, "check guide: ${curGuide?.getPriority()}")

                if (curGuide?.shouldShow() == true) {
                    show = curGuide
                    break
                }
            }

            show?.let {
                withContext(Dispatchers.Main) {
                    // Checked again because loadingState can change while the suspend shouldShow
                    // calls run.
                    if (viewModel.loadingState.value != true) {
                        ALog.i(TAG, "page is not visible, skip show guide: ${it.getPriority()}")
                        return@withContext
                    }
                    if (it.canShow()) {
                        hasShown = true
                        ALog.i(TAG, "show guide this time: ${it.getPriority()}")
                        currentGuide = it
                    }
                }
            }

            // Also reached when the chosen guide fails canShow or the page is no longer visible.
            if (!hasShown) {
                ALog.i(TAG, "no guide show this time")
            }
            isProcessing = false
        }
    }

    fun dismissCurrentGuide() {
        if (hasShown) {
            ALog.i(TAG, "dismiss current show guide: ${currentGuide?.getPriority()}")
            releaseAllGuides()
        }
    }

    fun releaseAllGuides() {
        ALog.i(TAG, "release all guide")
        // After this, processShow finds nothing to show until guides are registered again.
        guideQueue.clear()
        hasShown = false
        currentGuide?.dismiss()
        currentGuide = null
    }
}
