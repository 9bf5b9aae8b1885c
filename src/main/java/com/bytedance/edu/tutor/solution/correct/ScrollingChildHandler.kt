/*
 * On each call, makes the fragment's chat list view the activity's scrolling child; the chat id
 * argument is ignored.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment

/**
 * 设定滚动依托的 Child
 */
class ScrollingChildHandler(
        val activity: PageCorrectingActivity,

        val fragment: QAChatInsetFragment
) : (Long) -> Unit {
    override fun invoke(chatId: Long) {
        activity.updateScrollingChild(fragment.getChatListView())
    }
}
