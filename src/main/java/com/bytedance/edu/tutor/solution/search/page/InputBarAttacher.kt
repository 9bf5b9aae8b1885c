/*
 * Called with an id once it is ready, it posts work to the input container's view queue. That work
 * syncs the voice state, binds the activity's input bar for the piece to the fragment's inset view
 * model and lifecycle, and wires the bar's callbacks with the id.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.widget.FrameLayout
import com.bytedance.edu.tutor.solution.R
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece

internal class InputBarAttacher(private val activity: PageSearchActivity,
                       private val fragment: ChatContainerV2Fragment, private val piece: QuestionPiece?) : (Long) -> Unit
{
    override fun invoke(it: Long)
    {
        onPieceIdReady(it)
    }

    private fun onPieceIdReady(it: Long)
    {
        // If the container view is absent, nothing is posted and the bar is never attached.
        activity.findViewById<FrameLayout>(R.id.ai_input_container_layout)?.post { attachInputBar(fragment, activity, piece, it) }
    }

    private fun attachInputBar(fragment: ChatContainerV2Fragment, activity: PageSearchActivity, piece: QuestionPiece?, it: Long)
    {
        val viewModel = fragment.insetViewModel
        if (viewModel != null)
        {
            val isVoiceOn = activity.isVoiceOn()
            viewModel.updateVoiceState(isVoiceOn)
            // The wrong-book state comes from the view model's current piece, not from the piece
            // passed in.
            val inWrongBook = activity.isInWrongBook(activity.viewModel.currentPieceId())
            val inputBar = activity.getOrCreateInputBar(piece?.pieceId, inWrongBook)
            inputBar?.apply {
                bindViewModel(fragment, viewModel)
                bindLifecycle(fragment)
            }
            activity.bindInputBarCallbacks(piece?.pieceId, it)
        }
        else
        {
            ALog.e("PageSearchActivity", "ViewModel 还没有初始化")
        }
    }
}
