/*
 * Linear layout that exposes the input bar and commit button by id, each looked up through
 * findCachedViewById and then served from viewCache.
 */
package com.bytedance.edu.tutor.solution.bottomlayout

import android.view.View
import android.widget.LinearLayout
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import com.edu.tutor.guix.button.TutorButton

class BottomLayout protected constructor() :
        LinearLayout(null) {
    val inputBar: ChatSolutionInputBar
        get() = findCachedViewById(R.id.solution_input_bar)

    val button: TutorButton?
        get() = findCachedViewById(R.id.commitBtn)

    private val viewCache = mutableMapOf<Int, View>()

    fun <T : View?> findCachedViewById(resId: Int): T {

        // A lookup that finds nothing is not cached, so later calls search again.
        return (viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it })
                as T
    }

}
