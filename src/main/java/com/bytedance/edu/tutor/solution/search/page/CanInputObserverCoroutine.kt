/*
 * Applies a can-input change to the input bar of its question piece. It records the flag in the
 * activity's hintMap, enables or disables the bar, and refreshes child visibility. For the current
 * conversation it also reports an item show.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.solution.correct.CanInputModel
import com.bytedance.edu.tutor.utils.AppLogger

private suspend fun invokeCoroutine(it: CanInputModel, activity: PageSearchActivity)
{
    val pieceId = it.pieceId
    // A missing convId becomes 0, so hintMap stores the flag under the key "0".
    val convId = it.convId ?: 0L
    // Models without a pieceId are ignored entirely, and nothing is recorded for them.
    if (pieceId != null)
    {
        val canInput = it.enable
        val inWrongBook = activity.isInWrongBook(pieceId)
        // hintMap is written before the bar lookup, so the flag is kept even when no bar is found
        // and the function returns early.
        activity.hintMap[convId.toString()] = canInput
        val inputBar = activity.getOrCreateInputBar(pieceId, inWrongBook)
        if (inputBar == null)
        {
            TutorLogger.log("PageSearchActivity", "获取canInput=$canInput, 目标conId=$convId, 没有找到对应InputBar !!!")
            return
        }
        TutorLogger.log("PageSearchActivity", "获取canInput=$canInput, 目标conId=$convId, 找到InputBar=$inputBar")

        inputBar.enableComponent(canInput)
        inputBar.setCanInput(canInput)
        activity.run {
            updateChildVisibility()
        }
        if (convId == activity.viewModel.currentConversationId())
        {
            activity.reportItemShow(canInput)
        }

        // 第一题刷新
        val piece = activity.viewModel.questionPieces.getOrNull(0)
        // Only an enabling change for the first piece's conversation calls onWrongBookChanged; a
        // disabling change never does.
        if (canInput && piece?.conversationId != null)
        {
            val conId = piece.conversationId
            if (conId != null && convId == conId)
            {
                AppLogger.log("第一题非收起状态，触发 $convId")
                activity.onWrongBookChanged(convId, piece.inWrongBook)
            }
        }
    }
}
