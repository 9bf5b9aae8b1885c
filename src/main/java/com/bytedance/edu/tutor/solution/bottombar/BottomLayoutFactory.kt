/*
 * Supplies the solution page's bottom bar; every call builds a new UniteBottomLayout for the given
 * context.
 */
package com.bytedance.edu.tutor.solution.bottombar

import android.content.Context
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3

class BottomLayoutFactory {
    fun createLayout(context: Context): SolutionPageView<ChatSolutionChatInputBarV3> {
        return UniteBottomLayout(context)
    }
}
