/*
 * Handles a click on one wiki entry chip. It opens the entry in a panel sized from a cached
 * height, then reports the click. The height is kept in fragment.currentPosition and is worked out
 * only while that value is 0.
 */
package com.bytedance.edu.tutor.solution.v3

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.items.ai.buildWikiDetailsEvent
import com.bytedance.edu.tutor.question.WikiEntryItem
import com.bytedance.edu.tutor.question.action.WikiActionManager
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.track.TraceReporter
import org.json.JSONObject

class WikiItemClickListener(
    private val fragment: QuestionResultFragment,
    private val item: WikiEntryItem
) : (View) -> Unit {
    override fun invoke(p1: View) = onWikiItemClick(p1)

    /**
     * 处理对应的百科词条点击事件
     */
    private fun onWikiItemClick(it: View) {
        val activity = fragment.context as? FragmentActivity
        activity?.let {
            // Measured once. The action bar's height is used, or the screen height when that view
            // is missing or has a height of 0.
            if (fragment.currentPosition == 0) {
                val actionBar = it.findViewById<View>(R.id.bf)
                val h = actionBar?.height ?: 0
                fragment.currentPosition = if (h == 0) ScreenUtils.getScreenHeight(it) else h
            }
            WikiActionManager.openWiki(
                activity = it,
                wiki = item,
                contentHeight = fragment.currentPosition - dpToPx(67) - ScreenUtils.getStatusBarHeight(it)
            )
        }
        // Reported even when the context is not a FragmentActivity and nothing was opened.
        TraceReporter.reportClick(
            buildWikiDetailsEvent(JSONObject(), item.wiki),
            fragment.context
        )
    }
}
