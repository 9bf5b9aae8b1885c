package com.bytedance.edu.tutor.solution.correct

import android.animation.AnimatorSet
import android.view.View
import androidx.constraintlayout.widget.R
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.im.common.event.InputFocusEvent
import com.bytedance.edu.tutor.im.common.event.InputSendEvent
import com.bytedance.edu.tutor.im.common.event.InputVoiceEvent
import com.bytedance.edu.tutor.im.common.event.LongPressEvent
import com.bytedance.edu.tutor.im.input.LongPressOption
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.sheet.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import com.bytedance.edu.tutor.utils.AppLogger
import com.edu.tutor.guix.selectable.SelectableCallback
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.bf
import kotlinx.coroutines.flow.a
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PageCorrectingActivity: BaseActivity(), ChatConfigCallback,
    CorrectSolutionCallbacks, SelectableCallback {

    companion object

    private var animatorSet : AnimatorSet? = null
    internal var currentStage : CorrectSheetBehavior?= null

    internal var bottomLayoutShown : Boolean = false
    internal var guideLectureVisible : Boolean = false
    internal var guideFragmentShown : Boolean = false
    internal var viewCache : MutableMap<Int, View>? = null
    internal val animDuration = 300L
    internal val enableGuide : Boolean = false

    internal val insetFragments = mutableMapOf<Long, QAChatInsetFragment>() // 维护多轮对话fragment
    internal val cardSelectableMap = ConcurrentHashMap<String, Boolean>()
    internal val canInputObserver = Observer<CanInputModel> { }


    fun initImFragmentViewModelObserver(questionId : Long?, chatId : Long?) {
        if (chatId == null || questionId == null) return
        AppLogger.info("$chatId initImFragmentViewModelObserver")
        // The listener is looked up by questionId, but events are forwarded to the fragment stored
        // under chatId.
        inputBarFor(questionId = questionId)?.setEventListener { event ->
            clearPendingInput()
            resetEventFlags()
            if (event is LongPressEvent) {
                // Only PRESS hides the overlay; any other long-press option shows it again.
                if (event.pressOption == LongPressOption.PRESS) {
                    hideInputOverlay()
                } else {
                    showInputOverlay()
                }
            }
            // Sending, voice input or focusing collapses the panel from state 4 or 6 to state 3.
            if (event is InputSendEvent || event is InputVoiceEvent || event is InputFocusEvent) {
                switchToEntranceState()
            }
            AppLogger.info("收到event=$event, viewModel = ${insetFragments[chatId]?.viewModel}")
            // If no fragment is stored for chatId, the event is dropped.
            insetFragments[chatId]?.viewModel?.handleEvent(event)
        }
        inputBarFor(questionId = viewModel.sessionId)?.setExpandBottomSheetMethod {
            switchToEntranceState()
        }
        // If the fragment or viewModel is missing when this runs, the coroutine ends without
        // collecting and is not retried. Collection is cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.canInputFlow?.collect(CanInputCollector(this@PageCorrectingActivity, questionId))
        }
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                tracker.streamingStatusFlow.distinctUntilChanged(StreamingStatusComparator.instance).map { tracker.findCard(it) }.a().map { it.content }.flowOn(bf.c()).collect(StreamingStatusCollector(this@PageCorrectingActivity))
            }
        }
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                tracker.messageFlow.map { tracker.findCard(it) }.a().map { it.content }.flowOn(bf.c()).collect(AnswerAnalysisCollector(this@PageCorrectingActivity, chatId))
            }
        }
        // This log collector drops only values equal to the previous one, unlike the comparator
        // used above.
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                tracker.streamingStatusFlow.distinctUntilChanged { old, new -> old == new }.map { tracker.findCard(it) }.a().map { it.content }.flowOn(bf.c()).collect(StreamStatusLogCollector(chatId))
            }
        }
        // messageFlow is collected twice, so findCard runs once per collector for each message.
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                tracker.messageFlow.map { tracker.findCard(it) }.a().map { it.content }.flowOn(bf.c()).collect(
                    RecommendedQuestionCollector(this@PageCorrectingActivity, chatId))
            }
        }

    }

    /** 更新悬浮球的显示状态
     */
    fun updateActionBar(
        show: Boolean,
        actionCode: String?,
        focusAnalyse: Boolean = false
    ) {
        // This is null when no sheet behavior is attached, so neither stage check below matches.
        val currentStage = currentStage?.stage()
        var next = show
        // If show is true and the entrance is visible, next is false. If the action bar is
        // missing, it defaults to visible, so next is also false.
        if (focusAnalyse) {
            next = true
        } else if (show) {
            // show 为true 时 判断入口是否可见
            next = findViewById<SolutionActionBar?>(R.id.action_bar)?.entranceVisible ?: true
            next = !next
        }
        // 面板处于 5、4 状态时不显示悬浮球
        if (currentStage == 5 || currentStage == 4) {
            // The sheet stage forces the bar hidden, but next is still passed through.
            findViewById<SolutionActionBar?>(R.id.action_bar)?.update(false, actionCode, next)
        } else {
            findViewById<SolutionActionBar?>(R.id.action_bar)?.update(show, actionCode, next)
        }
    }

    // 面板处于 4、6 状态时切回状态 3
    fun switchToEntranceState() {
        if (currentStage?.stage() == 4 || currentStage?.stage() == 6) {
            currentStage?.setStage(3)
        }
    }
}
