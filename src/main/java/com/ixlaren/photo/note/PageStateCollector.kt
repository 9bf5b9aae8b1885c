/*
 * Reacts to page-index events by reading the view model's state for this fragment's page and
 * reconfiguring the page's views to match it. In TRANSITION it runs handwriting detection in the
 * supplied scope and waits for it. It then shows the original bitmap on the main thread, or moves
 * the page to ERROR if there is none. IDLE, EDIT_RECT and MERGE_RECT set the edit image view's
 * mode, clipping and rectangles, and IDLE and EDIT_RECT also set the container's background and
 * spacing. ERROR shows the loading view's error page. Events for other pages are only logged.
 */
package com.ixlaren.photo.note

import android.widget.RelativeLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ixlaren.photo.question_edit.QuestionEditOverlayView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PageStateCollector(
    private val fragment: WrongQuestionPickFragment,
    private val scope: CoroutineScope
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = handlePageState(value)

    private suspend fun handlePageState(it: Int) {
        // Each event carries the index of the page it concerns. On a mismatch another page's
        // fragment handles the event, so nothing here changes.
        if (it != fragment.position) {
            ALog.i(
                TAG,
                "receive page state change event, but position is not equal, position:${fragment.position}, it:$it."
            )
            return
        }
        // The state is read from the view model when the event is handled rather than carried in
        // the event, so the latest stored state is used.
        val pageState = fragment.viewModel.getPageState(fragment.position)
        ALog.i(
            TAG,
            "receive page state change event," +
                " state:$pageState, position:${fragment.position}."
        )
        when (pageState) {
            PickPageState.INIT -> ALog.i(
                TAG,
                "page state is init, position:${fragment.position}."
            )
            PickPageState.TRANSITION -> {
                ALog.i(
                    TAG,
                    "page state is transition," +
                        " position:${fragment.position}," +
                        " isVisible=${fragment.isResumed}."
                )
                // Reports the loading page with is_success 1 when the transition starts. The ERROR
                // branch reports the same event with 0.
                fragment.viewModel.trackLoadingPage(
                    fragment.position,
                    LinkedHashMap<String, Any>().apply { put("is_success", 1) },
                    fragment.requireActivity()
                )
                // The detection job is a child of the supplied scope, and join suspends this
                // handler until the job ends, so originBitmaps is read only after detection is
                // done.
                val identifySubjectJob: Job = scope.launch { HandWrittenDetectionTask(fragment).launchHandWrittenDetection(this) }
                identifySubjectJob.join()
                val bmp = fragment.viewModel.originBitmaps[fragment.position]
                if (bmp != null) {
                    ALog.i(
                        TAG,
                        "download transition image success," +
                            " position:${fragment.position}."
                    )
                    // The bitmap display touches views, so it is switched to the main dispatcher
                    // regardless of where this collector runs.
                    withContext(Dispatchers.Main) {
                        ShowLoadingBitmapTask(fragment, bmp).launchShowLoadingBitmap()
                    }
                } else {
                    ALog.w(
                        TAG,
                        "download transition image failed," +
                            " position:${fragment.position}."
                    )
                    // If there is no bitmap for this position, the page is moved to ERROR through
                    // the view model instead of showing anything.
                    fragment.viewModel.tryChangePageState(
                        fragment.position,
                        PickPageState.ERROR
                    )
                }
            }

            PickPageState.IDLE -> {
                ALog.i(
                    TAG,
                    "page state is idle, position:${fragment.position}."
                )
                // IDLE re-enables cancel-select, while EDIT_RECT and MERGE_RECT disable it.
                fragment.launchEnableCancelSelect(true)
                fragment.view?.findViewById<WrongQuestionPickLoadingView>(R.id.tq)
                    ?.apply {
                        stopLoading()
                        stopTransitionAnim()
                        hide()
                    }
                fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)?.also {
                    // In the AI-generate scene, only info with isSupport exactly false shows the
                    // tip. A null info, or an isSupport that is true or null, makes the comparison
                    // false and goes to the normal select setup.
                    if (fragment.viewModel.pickScene == WrongQuestionPickVM.PickScene.AiGenerateScene) {
                        val info = fragment.viewModel.subjectExtraInfos[fragment.position]
                        if (info?.isSupport == false) {
                            // A desc that is missing or blank, for example "  ", falls back to the
                            // fixed default text.
                            val msg = info.desc?.takeIf { it.isNotBlank() } ?: "暂不支持"
                            AsyncRunner.runAsync(NotSupportedTipAction(fragment, msg))
                            fragment.viewModel.trackItemShow(
                                fragment.position,
                                LinkedHashMap<String, Any>().apply { put("item_type", "not_supported_popup") },
                                fragment.requireActivity()
                            )
                        } else {
                            it.setEditMode(QuestionEditOverlayView.EditMode.SELECT)
                            // When getPageRects returns null, setQuestionInfo is skipped and the
                            // view keeps whatever rectangles it already had.
                            fragment.viewModel.getPageRects(fragment.position)?.also { rects ->
                                it.setQuestionInfo(rects)
                            }
                        }
                    } else {
                        it.setEditMode(QuestionEditOverlayView.EditMode.SELECT)
                        fragment.viewModel.getPageRects(fragment.position)?.also { rects ->
                            it.setQuestionInfo(rects)
                        }
                    }
                    // Select mode clips to padding and children again, undoing the unclipped setup
                    // applied in EDIT_RECT.
                    it.clipToPadding = true
                    it.clipChildren = true
                }
                // IDLE and EDIT_RECT swap the container's bottom spacing. IDLE uses dimension2 as
                // a bottom margin with zero padding, while EDIT_RECT uses a zero margin and
                // dimension2 as padding, so the bottom gap keeps the same size across both states.
                fragment.view?.findViewById<RelativeLayout>(R.id._y)?.also {
                    // the AI-generate scene uses its own background drawable
                    it.setBackgroundResource(
                        if (fragment.viewModel.pickScene == WrongQuestionPickVM.PickScene.AiGenerateScene) {
                            2131232691
                        } else {
                            2131232690
                        }
                    )
                    it.setMargins(bottom = fragment.dimension2.toInt())
                    it.setPaddings(bottom = 0)
                }
            }

            PickPageState.EDIT_RECT -> {
                ALog.i(
                    TAG,
                    "page state is edit rect, position:${fragment.position}."
                )
                fragment.launchEnableCancelSelect(false)
                fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)?.also {
                    // ADJUST mode turns clipping off. IDLE and MERGE_RECT turn it back on.
                    it.setEditMode(QuestionEditOverlayView.EditMode.ADJUST)
                    it.clipToPadding = false
                    it.clipChildren = false
                }
                fragment.view?.findViewById<RelativeLayout>(R.id._y)?.also {
                    it.background = null
                    it.setMargins(bottom = 0)
                    it.setPaddings(bottom = fragment.dimension2.toInt())
                }
            }
            PickPageState.MERGE_RECT -> {
                ALog.i(
                    TAG,
                    "page state is merge rect, position:${fragment.position}."
                )
                fragment.launchEnableCancelSelect(false)
                // MERGE_RECT reloads the rectangles as IDLE does, but it does not touch the
                // container's background, margin or padding, so these stay as the previous state
                // left them.
                fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)?.also {
                    it.setEditMode(QuestionEditOverlayView.EditMode.MERGE)
                    it.clipToPadding = true
                    it.clipChildren = true
                    fragment.viewModel.getPageRects(fragment.position)?.also { rects ->
                        it.setQuestionInfo(rects)
                    }
                }
            }
            PickPageState.ERROR -> {
                ALog.i(
                    TAG,
                    "page state is error, position:${fragment.position}."
                )
                fragment.view?.findViewById<WrongQuestionPickLoadingView>(R.id.tq)
                    ?.showErrorPage()
                fragment.viewModel.trackLoadingPage(
                    fragment.position,
                    LinkedHashMap<String, Any>().apply { put("is_success", 0) },
                    fragment.requireActivity()
                )
            }
        }
    }

    companion object {
        private const val TAG = "[wrong_question_pick][fragment]"
    }
}
