/*
 * Runs once a QAChatInsetFragment's view model exists for a page. It registers the fragment under
 * its page id, syncs auto speech and works out wrong-book state. It then attaches a bottom input
 * bar and starts IM observation. Mental-calculation pieces take their state from the piece; other
 * pieces look it up by page id.
 */
package com.bytedance.edu.tutor.solution.correct

import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.utils.AppLogger
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

/**
 * QAChatInsetFragment 的 ViewModel 创建完成后触发。
 */
class ViewModelCreatedHandler(
        private val pageId: Long,
        private val fragment: QAChatInsetFragment,
        private val activity: PageCorrectingActivity,
        private val piece: QuestionPiece?
) : (Long) -> Unit {
    override fun invoke(chatId: Long) {
        AppLogger.info("$pageId 的viewModel创建成功")
        // If the fragment's view model is still null, nothing is registered and the method returns
        // after a warning.
        val viewModel = fragment.viewModel ?: run {
            AppLogger.warn("ViewModel 还没有初始化")
            return
        }
        activity.insetFragments[pageId] = fragment
        viewModel.setAutoSpeechEnabled(activity.isAutoSpeechEnabled())

        var isInWrongBook: Boolean? = null
        if (piece?.searchType == QuestionSearchType.MentalCalculation) {
            isInWrongBook = activity.isPieceInWrongBook(piece)
            piece.mentalCalcInfo?.forEachIndexed { index, mentalCalcInfo ->
                if (mentalCalcInfo.correctContent?.status != QuestionCorrectStatus.Right) {
                    // Items whose status is not Right, including those with no correctContent, are
                    // keyed by pieceId plus index. For example, piece 5 with a wrong item at index
                    // 2 updates key 7.
                    activity.viewModel.updateWrongBookState(piece.pieceId + index, mentalCalcInfo.inWrongBook)
                }
            }
        } else {
            isInWrongBook = activity.isInWrongBook(pageId)
        }

        // If no input bar is created, binding and attaching are skipped, but the observation below
        // still starts.
        activity.createBottomInputBar(pageId, piece?.pieceId, isInWrongBook)?.also {
            it.bindViewModel(fragment as LifecycleOwner, viewModel as BaseIMViewModel)
            it.attachTo(fragment)
        }

        // 初始化 IM 逻辑
        activity.initImFragmentViewModelObserver(piece?.pieceId, pageId)
    }
}
