/*
 * Answers the markdown library's question of whether rendering happens on a solution page, and
 * switches LaTeX async parsing on or off to match.
 */
package com.bytedance.edu.tutor.solution.service

import android.content.Context
import com.bytedance.edu.tutor.solution.solution_v2.BaseSolutionActivity
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.edu.ev.latex.android.markdown.IMarkdownSceneService
import com.edu.onetex.latex.LaTeXEngine
import com.bytedance.edu.tutor.tools.findActivity

class MarkdownSceneServiceImpl : IMarkdownSceneService {
    override fun isSolutionPage(context: Context): Boolean {
        // Falls back to the current activity when the context has none, and returns false when
        // neither gives an activity.
        val activity = context?.findActivity() ?: AppContextHolder.currentActivity() ?: return false
        val solutionV2Page = activity is BaseSolutionActivity
        // Every call resets the engine-wide async flag, so the most recently checked page decides
        // it.
        LaTeXEngine.setAsyncParse(solutionV2Page)
        return solutionV2Page
    }
}
