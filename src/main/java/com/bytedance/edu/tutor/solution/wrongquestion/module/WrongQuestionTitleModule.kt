/*
 * Builds the title bar for a wrong-question view and handles its actions: it shows the current
 * position and total count, steps between questions, finishes the host, and opens a popup menu for
 * editing labels or deleting the question. createView builds the container and wires its clicks,
 * then initObserver subscribes to the view model so the bar refreshes and swipes are tracked. The
 * popup is built on first use and reused after that. Label edits either send a tag-panel event or
 * open a label fragment, which reports back through TagPanelListener to update the view model and
 * broadcast changed tags.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.module

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import com.bytedance.apm6.util.MainThreadUtils
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.wrongquestion.widget.OnSwitchListener
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionContainer
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionNavListener
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionNavWidget
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.wrongquestion.BookInfo
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelCallback
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelFragment
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelPanelEnterType
import com.bytedance.edu.tutor.xbridge.idl.event.WrongBookTagsChangedEvent
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionOpenTagPanelEvent
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.upload.DisplayUtils
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class WrongQuestionTitleModule(mContext: ModuleHost) : WrongQuestionBaseModule(mContext) {
    companion object {
        private const val TAG = "[wrong_question][title_module]"
    }

    /**
     * Assigned in createView. Observers reach it through safe calls, so updates that arrive before
     * then are ignored.
     */
    private var titleBar: WrongQuestionContainer? = null

    /**
     * Null until the first showMoreMenu call. From then on, that same PopupWindow is shown again
     * on every call.
     */
    private var moreMenu: PopupWindow? = null

    /**
     * One listener instance is shared by both paths that open the label fragment, so submissions
     * always reach the same callbacks.
     */
    private val onSubmitListener = TagPanelListener()

    private var labelFragment: WrongQuestionLabelFragment? = null

    /**
     * Becomes true once OpenLabelPanelAction runs. After that, "modify label" opens the panel
     * directly instead of asking WrongQuestionLabelManager for the label config again.
     */
    private var labelPanelPending = false

    override fun createView(group: ViewGroup?) {
        val context = appContext
        val title = WrongQuestionContainer(context)
        // Padding is applied before the bar is added, so its contents sit below the status bar.
        DisplayUtils.applyStatusBarPadding(title)
        // Seeds position and total count now, since the observers only update them when the view
        // model reports a change.
        title.updateCurrentIndex(wrongQuestionVM.positionInfo())
        title.updateTotalCount(wrongQuestionVM.totalNum())
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        group?.addView(title, ViewGroup.MarginLayoutParams(-1, -2))
        title.getToolEntry()?.setClickListener {
            wrongQuestionVM.trackClickButton(
                mutableMapOf("button_type" to "setting"),
                title.context
            )
            showMoreMenu(it)
        }
        // Only finishes when the host is an Activity; for any other host the click does nothing.
        title.getBackView()?.setClickListener {
            (mContext as? Activity)?.finish()
        }
        title.setOnSwitchListener(object : OnSwitchListener {
            override fun onSwitchChanged(isLeft: Boolean) {
                if (isLeft) {
                    // Clamped at 0: at position 0, a left switch calls switchTo(0) again instead
                    // of going negative.
                    wrongQuestionVM.switchTo((wrongQuestionVM.positionInfo() - 1).coerceAtLeast(0))
                } else {
                    // Clamped to the last index: with totalNum 5 and position 4, 5 is coerced to
                    // 4.
                    wrongQuestionVM.switchTo((wrongQuestionVM.positionInfo() + 1).coerceAtMost(wrongQuestionVM.totalNum() - 1))
                }
            }
        })
        titleBar = title
        // titleBar is assigned first so the observer callbacks find the bar.
        initObserver()
    }

    private fun initObserver() {
        // Both flow collectors run in the owner's lifecycleScope, so they are cancelled with it.
        lifecycleOwner.lifecycleScope.launchSafely {
            wrongQuestionVM.currentIndexFlow.collect(IndexChangeCollector())
        }
        lifecycleOwner.lifecycleScope.launchSafely {
            wrongQuestionVM.questionPositionFlow.collect(TrackerEventCollector())
        }

        // Refreshes only the total count; the current index is refreshed by IndexChangeCollector.
        wrongQuestionVM.currentIndexLiveData.observe(lifecycleOwner) {
            ALog.i(TAG, "dataSetChanged collect: $it.")
            titleBar?.updateTotalCount(wrongQuestionVM.totalNum())
        }
    }

    private fun showMoreMenu(anchor: View) {
        if (moreMenu == null) {
            val view = WrongQuestionNavWidget(appContext)
            view.setListener(object : WrongQuestionNavListener {
                override fun onPrevClick() {
                    ALog.i(TAG, "modify button click.")
                    wrongQuestionVM.trackClickButton(
                        mutableMapOf("button_type" to "modify_label", "item_type" to "setting"),
                        view.context
                    )
                    moreMenu?.dismiss()
                    // Does nothing when there is no current question or it has no pieceId. The
                    // fields below are read once, at click time.
                    wrongQuestionVM.currentQuestion()?.pieceId?.let {
                        val resultId = wrongQuestionVM.currentQuestion()?.resultId
                        // Defaults to false when there is no current question.
                        val isMental = wrongQuestionVM.currentQuestion()?.isMental ?: false
                        val result = wrongQuestionVM.getResultContent(resultId)
                        val subject = result?.wrongQuestionContent?.subject
                        val grade = result?.wrongQuestionContent?.grade
                        val term = result?.wrongQuestionContent?.term
                        val bookId = result?.wrongQuestionContent?.bookId
                        // Tags with a null id are dropped. The list itself is null when there is
                        // no result content.
                        val userTagIds = result?.wrongQuestionContent?.turingTagList?.mapNotNull { tag ->
                            tag.turingTagId
                        }
                        // Mental questions do not use the native panel; an event carrying the
                        // piece id as a string is sent instead.
                        if (isMental) {
                            WrongQuestionOpenTagPanelEvent(it.toString()).send()
                        } else {
                            // Until the label config has been loaded once, request it before opening the panel.
                            if (!labelPanelPending) {
                                // The manager receives one action that opens the panel with the
                                // values captured here and one that shows a network-error toast.
                                WrongQuestionLabelManager.requestLabelConfig(
                                    WrongQuestionTagPanelScene.WrongQuestionEditTags,
                                    OpenLabelPanelAction(it, subject, grade, term, bookId, userTagIds),
                                    ShowNetworkErrorAction,
                                )
                            } else {
                                // Opens the panel with the same arguments OpenLabelPanelAction
                                // would pass, without requesting the config.
                                labelFragment = WrongQuestionLabelFragment.show(listOf(it), WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL.value, subject, grade, term, bookId, userTagIds, listener = onSubmitListener)
                            }
                        }
                    }
                }

                override fun onNextClick() {
                    ALog.i(TAG, "delete button click.")
                    moreMenu?.dismiss()

                    // The alert is handed to both actions so each can dismiss it.
                    val alert = TutorAlert(view.context)
                    alert.setTitle("确认删除错题？")
                    alert.setOkAction(AlertAction("删除", ActionStyle(TutorButtonStyle.Warning), onClick = DeleteConfirmAction(alert)))
                    alert.setCancelAction(AlertAction("取消", ActionStyle(TutorButtonStyle.Gray), onClick = CancelDeleteAction(alert)))
                    alert.show()
                    wrongQuestionVM.trackClickButton(
                        mutableMapOf("button_type" to "delete_wrong_question", "item_type" to "setting"),
                        view.context
                    )
                }
            })
            // Both -2 values mean WRAP_CONTENT for the popup size.
            val menu = PopupWindow(view, -2, -2)
            // Touches outside the popup dismiss it.
            menu.isOutsideTouchable = true
            moreMenu = menu
        }
        // Offsets of -5dp and -10dp shift the menu left and up relative to the anchor.
        moreMenu?.showAsDropDown(anchor, (-5).dpToPx(), (-10).dpToPx())
    }

    /**
     * Holds the question's values from click time, so the panel shows them even if it opens later,
     * after the config request.
     */
    inner class OpenLabelPanelAction(
        private val pieceId: Long,
        private val subject: Int?,
        private val grade: Int?,
        private val term: Int?,
        private val bookId: Long?,
        private val userTagIds: List<Long>?
    ) : () -> Unit {
        override fun invoke() {
            // The flag is set before posting, so clicks that follow go straight to
            // WrongQuestionLabelFragment.show.
            labelPanelPending = true
            // Posting through MainThreadUtils keeps the fragment on the main thread, whichever
            // thread invokes this action.
            MainThreadUtils.runOnMainThread(Runnable {
                labelFragment = WrongQuestionLabelFragment.show(
                    listOf(pieceId),
                    WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL.value,
                    subject,
                    grade,
                    term,
                    bookId,
                    userTagIds,
                    listener = onSubmitListener
                )
            })
        }
    }

    /**
     * Stateless, so one object serves every request.
     */
    object ShowNetworkErrorAction : () -> Unit {
        override fun invoke() {
            MainThreadUtils.runOnMainThread(Runnable {
                ToastManager.show("网络错误，请稍后")
            })
        }
    }

    /**
     * Receives the label fragment's callbacks; it is shared by every opening of the panel.
     */
    inner class TagPanelListener : WrongQuestionLabelCallback {
        /**
         * Closing the panel only records a close click.
         */
        override fun reset() {
            wrongQuestionVM.trackClickButton(
                mutableMapOf("button_type" to "close", "item_type" to "modify_label"),
                appContext
            )
        }

        override fun updateFilters(
            bookInfo: BookInfo,
            conditions: List<Long>,
            subject: Subject,
            grade: Grade,
            term: Term,
            userTuringTags: List<Long>,
            submitFetch: Boolean,
            isTagOnly: Boolean
        ) {
            // The flag is raised before the content update below.
            wrongQuestionVM.needNotifyChange = true
            // The sixth argument is passed as null. The option list names the five fields the
            // panel can change.
            wrongQuestionVM.updateQuestionContent(
                conditions,
                bookInfo.bookId,
                subject,
                grade,
                term,
                null,
                userTuringTags,
                listOf(
                    WrongQuestionTagPanelOptionType.Subject,
                    WrongQuestionTagPanelOptionType.CustomizeBook,
                    WrongQuestionTagPanelOptionType.Grade,
                    WrongQuestionTagPanelOptionType.Term,
                    WrongQuestionTagPanelOptionType.UserTuringTag
                )
            )
            // Emits the last id in conditions, or null when the list is empty.
            dispatchEvent { wrongQuestionVM.pieceIdFlow.emit(conditions?.lastOrNull()) }
            wrongQuestionVM.trackClickButton(
                mutableMapOf("button_type" to "confirm", "item_type" to "modify_label"),
                appContext
            )
            ALog.i(TAG, "modify panel submit: $submitFetch")
            // Only when submitFetch is true are the manager's current user tags broadcast, as
            // id/name JSON objects; the id is null when turingTagId is null.
            if (submitFetch) {
                val tags = WrongQuestionLabelManager.userTuringTags.map {
                    JSONObject().apply {
                        put("id", it.turingTagId?.toString())
                        put("name", it.name)
                    }
                }
                WrongBookTagsChangedEvent(tags).send()
            }
        }

        /**
         * Unlike updateFilters, this neither updates question content nor tracks a click, and it
         * does nothing unless submitFetch is true.
         */
        override fun updateSelection(conditions: List<Long>, submitFetch: Boolean) {
            if (submitFetch) {
                dispatchEvent { wrongQuestionVM.pieceIdFlow.emit(conditions?.lastOrNull()) }
                val tags = WrongQuestionLabelManager.userTuringTags.map {
                    JSONObject().apply {
                        put("id", it.turingTagId?.toString())
                        put("name", it.name)
                    }
                }
                WrongBookTagsChangedEvent(tags).send()
            }
        }

    }

    private inner class IndexChangeCollector : FlowCollector<Int> {
        /**
         * The emitted index is only logged; the bar reads positionInfo() from the view model
         * instead.
         */
        override suspend fun emit(value: Int) {
            ALog.i(TAG, "indexChangeEvent collect: $value.")
            titleBar?.updateCurrentIndex(wrongQuestionVM.positionInfo())
        }
    }

    private inner class TrackerEventCollector : FlowCollector<Pair<Int, Int>> {
        override suspend fun emit(value: Pair<Int, Int>) {
            ALog.i(TAG, "indexTrackerEvent collect: $value.")
            // An equal pair records nothing. Otherwise (3, 2) is tracked as swipe_left and (2, 3)
            // as swipe_right.
            if (value.first != value.second) {
                wrongQuestionVM.trackClickButton(
                    mutableMapOf("button_type" to if (value.first > value.second) "swipe_left" else "swipe_right"),
                    appContext
                )
            }
        }
    }

    private inner class DeleteConfirmAction(private val alert: TutorAlert) : () -> Unit {
        override fun invoke() {
            deleteWrongQuestion()
        }

        /**
         * The alert is dismissed before the delete request.
         */
        private fun deleteWrongQuestion() {
            alert.dismiss()
            // With no current question, or one without a pieceId, 0 is passed to deleteQuestion.
            val pieceId = wrongQuestionVM.currentQuestion()?.pieceId ?: 0L
            wrongQuestionVM.deleteQuestion(pieceId)
        }
    }

    /**
     * Cancelling only dismisses the alert; no click is tracked.
     */
    private inner class CancelDeleteAction(private val alert: TutorAlert) : () -> Unit {
        override fun invoke() {
            dismissAlert()
        }

        private fun dismissAlert() {
            alert.dismiss()
        }
    }
}
