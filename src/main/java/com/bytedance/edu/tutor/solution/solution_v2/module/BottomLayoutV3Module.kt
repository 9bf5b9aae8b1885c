/*
 * Drives the bottom area of a solution page: one input bar per search result (or per
 * mental-calculation piece), plus a loading animation shown while an answer renders. `createView`
 * finds the container, may add the animation, then wires observers on the shared view models.
 * Piece and result selection events create or reuse bars through `getOrCreateInputBar`, which
 * files each bar in `inputBars` under its result id. Nearly every state change ends in
 * `showTargetInputBar`, which shows only the bar whose tag matches the current result. Wrong-book
 * state for the add-note button is kept locally through `baseVM.setInWrongBook` and read back by
 * `getPieceInWrongBook`.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.forEach
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.message.ReplaceableTextMessage
import com.bytedance.edu.tutor.im.common.message.FileTextMessage
import com.bytedance.edu.tutor.im.common.message.InputResultMessage
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.bottombar.SolutionPageView
import com.bytedance.edu.tutor.solution.bottombar.BottomLayoutFactory
import com.bytedance.edu.tutor.solution.entity.isQuestion
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Busy
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.loading.LimitReached
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomLayoutVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.v3.detail.QAChatInsetV3VM
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.voice.input.InputViewAbility
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlin.LazyThreadSafetyMode

/**
 * UI module that owns the bars for all pieces on the page; `layoutId` names the FrameLayout in the
 * host's root view that receives both the animation and the bars.
 */
class BottomLayoutV3Module(
    private val layoutId: Int,
    mContext: ModuleHost
) : UIModule(mContext) {

    // 属性初始化
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Parent of the animation view and all bars; stays null when the root view lacks `layoutId`,
     * and each later use is then a no-op.
     */
    var container: FrameLayout? = null
    /**
     * Non-null only while the loading animation is attached; `showLottieStop` sets it back to
     * null.
     */
    var lottieView: TutorLottieAnimationView? = null
    /**
     * Read only when a bar is created, so `setLayoutStyle` has to run before the bars it should
     * affect are built.
     */
    private var layoutStyle = BottomLayoutStyleType.NORMAL
    /**
     * Set once playback first reaches frame 45, so the loop range is installed a single time;
     * reset on stop.
     */
    private var loopStarted = false
    val baseVM: BaseSolutionVM by moduleVM()
    val streamingVM: StreamingVM by moduleVM()
    val bottomLayoutVM: BottomLayoutVM by moduleVM()
    val bottomSheetStateDispatcher: BottomSheetStateDispatcher by moduleVM()
    val lifecycleDispatcher: LifecycleDispatcher by moduleVM()
    private val inputBarFactory by lazy(LazyThreadSafetyMode.NONE) { BottomLayoutFactory() }
    /**
     * Keyed by the bar's tag, which is the result id, or the piece id for mental-calculation
     * pieces; the null key is allowed.
     */
    val inputBars = mutableMapOf<Long?, SolutionPageView<*>>()
    val logTag = "BottomLayoutModule"

    // 生命周期方法
    val elevation: Int
        get() = StepIds.stepSeven

    /**
     * Order matters: the container must be looked up before the animation is added to it and
     * before observers that post to it or read it are registered.
     */
    override fun createView(rootView: ViewGroup?) {
        container = rootView?.findViewById(layoutId)
        // The elevation keeps the bottom area drawn above sibling content in the same parent.
        container?.elevation = elevation.toFloat()
        // A null outline provider means the raised container casts no shadow.
        container?.outlineProvider = null
        showLottieAnimation()
        initObserver()
        initViews()
    }

    /**
     * Each bar shows the options recommended for its result as rotating hints.
     */
    private fun initViews() {
        // Collected on the main thread because the collector works on views; `safeLaunch` ties the
        // job to the lifecycle scope.
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            MountFilterFlow(streamingVM.recommendQuestionFlow.filterNotNull()).collect(RecommendationInputCollector(this@BottomLayoutV3Module))
        }
    }

    /**
     * Takes effect only for bars created after this call; bars already built keep their button
     * layout.
     */
    fun setLayoutStyle(type: BottomLayoutStyleType) {
        this.layoutStyle = type
    }

    /**
     * Runs the teardown in this order: drop all bars, cancel the pending 10-second stop, then
     * detach the animation.
     */
    override fun onDestroy() {
        ALog.e(logTag, "onUnBind")
        inputBars.clear()
        // Passing null removes every pending callback and message, including the delayed
        // `showLottieStop`.
        mainHandler.removeCallbacksAndMessages(null)
        showLottieStop()
    }

    // 方向适配
    override fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {
        // Uses the same centered offset on both sides, so the bars stay centered in either
        // orientation.
        val targetOffset = OrientationAdaptHelper.getCenteredOffset(orientation)
        container?.setPaddings(left = targetOffset, right = targetOffset)
    }

    // LiveData观察
    private fun initObserver() {
        // Maps the page loading status to the animation: play while loading, stop on any failure
        // state, and on content play a short closing segment in the one case `isPieceInWrongBook`
        // allows.
        baseVM.loadingStatus.observe(lifecycleOwner) { statusType ->
            when (statusType) {
                Loading -> lottieView?.playAnimation()
                Content,
                Answered -> {
                    // Only the first piece in the list is checked, because the closing animation
                    // applies only to the page first opened from a photo search.
                    val firstPiece = baseVM.questionPieceList.firstOrNull()
                    val currentPieceId = firstPiece?.pieceId
                    if (isPieceInWrongBook(currentPieceId)) {
                        lottieView?.apply {
                            // Frames 280–300 form the closing segment; it replaces the 45–195 loop
                            // set by the update listener.
                            setMinFrame(280)
                            setMaxFrame(300)
                            playAnimation()
                            // Zero repeats means the segment plays once, and the end listener then
                            // calls `showLottieStop`.
                            repeatCount = 0
                        }
                        inputBars[currentPieceId]?.apply {
                            setLayoutVisible(true)
                            clearState()
                        }
                        // Setting `isLoaded` makes `isPieceInWrongBook` false from here on, so
                        // this branch runs at most once.
                        bottomLayoutVM.isLoaded = true
                    }
                }

                NoSolution,
                Retry,
                LimitReached,
                Busy -> {
                    showLottieStop()
                }

                else -> {}
            }
        }
        // Hides the bottom sheet while the host is paused and shows it again on resume.
        lifecycleOwner.lifecycleScope.safeLaunch {
            lifecycleDispatcher.lifecycleEvents.collect { event ->
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> bottomSheetStateDispatcher.setVisible(false)
                    Lifecycle.Event.ON_RESUME -> bottomSheetStateDispatcher.setVisible(true)
                    else -> {}
                }
            }
        }
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            baseVM.questionResultResumeFlow.collect {
                showTargetInputBar()
            }
        }
        // The current piece's conversation fragment is active only when the sheet is not fully
        // expanded.
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            bottomSheetStateDispatcher.stateFlow.collect { state ->
                baseVM.containerFragmentMap[baseVM.getCurrentPieceId()]?.isActive = state != BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // A null or false regeneration result leaves the bars unchanged.
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            baseVM.regenSuccessFlow.collect { success ->
                if (success == true) {
                    showTargetInputBar()
                }
            }
        }
        // Re-syncs visibility each time a recommendation arrives, next to the separate collector
        // started in `initViews`.
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            streamingVM.recommendQuestionFlow.filter { it != null }.collect {
                showTargetInputBar()
            }
        }
        // The pair holds the piece id and a hide flag; only the current result's bar is hidden or
        // shown, whatever piece id it names.
        baseVM.observePieceFlag().observe(lifecycleOwner) {
            Logger2.debug(logTag, "[bottomVisibleEvent] observe hidePieceId=${it.first} hide=${it.second}")
            if (it.second) {
                hideTargetInputBar()
            } else {
                showTargetInputBar()
            }
        }
        // Any scroll event re-syncs the bars, while a move to a non-zero position also marks the
        // item as changed and ends the loading animation.
        baseVM.pageScrollLiveData.observe(lifecycleOwner) { scrollPosition ->
            ALog.e(logTag, "onTabSelect")
            // Position 0 and null leave `isChangeItem` alone, so returning to the first item does
            // not cancel the one-time closing animation.
            if (scrollPosition != null && scrollPosition != 0) {
                baseVM.isChangeItem = true
                showLottieStop()
            }
            showTargetInputBar()
        }

        // Runs when a piece's content page is ready; the pair is (piece id, result id), and a null
        // piece id is ignored.
        baseVM.pieceResultLiveData.observe(lifecycleOwner) { pair ->
            val selectedPieceId = pair.first
            val selectedResultId = pair.second
            if (selectedPieceId != null) {
                // Posting delays the work to a later main-loop pass, after the container's current
                // layout work is done.
                container?.post {
                    val owner = baseVM.containerFragmentMap[selectedPieceId]?.lifecycleOwner
                    val imViewModel = baseVM.containerFragmentMap[selectedPieceId]?.imViewModel
                    // No chat view model means the piece has no conversation page, so it gets a
                    // bar only, with no binding, event dispatch or session id.
                    if (imViewModel == null) {
                        // 口算题：没有对话页时只初始化底部区域，并记录各错误小题的错题本状态
                        getOrCreateInputBar(selectedPieceId, selectedResultId, hasWrongSubItem(selectedPieceId))
                        ALog.e(logTag, "口算题初始化底部区域,inWrong:" + hasWrongSubItem(selectedPieceId))
                        // Seeds local wrong-book state for each sub-item not marked Right, keyed
                        // by piece id plus sub-item index; for example piece 1000 with sub-items
                        // at index 0 and 2 wrong writes keys 1000 and 1002.
                        val piece = baseVM.questionPieceList.find { it.pieceId == selectedPieceId }
                        piece?.mentalCalcInfo?.forEachIndexed { index, item ->
                            if (item.correctContent?.status != QuestionCorrectStatus.Right) {
                                baseVM.setInWrongBook(index + selectedPieceId, item.inWrongBook)
                            }
                        }
                        // Leaves only the posted block; the normal binding path below is skipped.
                        return@post
                    }
                    // Local state wins over the piece's own flag, so a change made earlier in this
                    // session is kept.
                    val inWrongBook = getPieceInWrongBook(selectedPieceId)
                    (imViewModel as? QAChatInsetV3VM)?.apply {
                        detectionType = baseVM.detectionType
                        operationType = baseVM.operationType
                    }
                    // Returns an existing bar when one is already filed under this result id, so
                    // repeated events do not stack bars.
                    val inputBar = getOrCreateInputBar(selectedPieceId, selectedResultId, inWrongBook)
                    if (inputBar != null && owner != null) {
                        inputBar.bind(owner, imViewModel)
                        inputBar.observeLifecycle(owner)
                    }
                    // Calls `getOrCreateInputBar` again for the same tag, which now finds the bar
                    // and only adds the dispatcher, bottom-sheet hook and session id.
                    bindResultInputBar(selectedPieceId, selectedResultId)
                    ALog.e(logTag, "contentFragmentCreatedEvent,pieceId:$selectedPieceId,resultId:$selectedResultId")
                }
            }
        }
        // Pair of piece id and new state; a null state still refreshes the button, but only `true`
        // triggers the refresh call.
        baseVM.inWrongBookLiveData.observe(lifecycleOwner) { stateChange ->
            ALog.d(logTag, "wrongBookStateChangeLiveData updateWrongBookState $stateChange")
            updateWrongBookState(stateChange.first, stateChange.second)
            if (stateChange.second == true) {
                showWrongBookAddedToast()
            }
        }

        // Null values are dropped, so only real open requests reach the collector.
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            baseVM.openReferInputFlow.filterNotNull().collect(OpenReferInputCollector(this@BottomLayoutV3Module))
        }

        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            baseVM.rangeFlow.collect {
                showTargetInputBar()
            }
        }
        // Applies the enabled flag to every bar, not just the visible one, so bars shown later
        // already match.
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            baseVM.inputEnabledFlow.filterNotNull().collect { enabled ->
                inputBars.forEach { (_, bar) ->
                    (bar.inputBar as? InputViewAbility)?.enableInput(enabled)
                }
            }
        }
    }

    // Lottie动画逻辑
    private fun showLottieAnimation() {
        // 判断是否需要展示Lottie动画
        val needLoadingWhenRenderContent =
            baseVM.detectionType.isQuestion() && baseVM.enterType == LocalEnterType.PhotoSearch
        // The animation exists only for question detection entered from photo search; in every
        // other case `lottieView` stays null.
        if (needLoadingWhenRenderContent) {
            // Playback starts later, when the loading status becomes Loading.
            val lottie = TutorLottieAnimationView(appContext).apply {
                setAnimation("bottom/answering.json")
                // On the first pass through frame 45 the play range narrows to 45–195 and repeats
                // forever, so the intro plays once and the rest loops.
                addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener {
                    val v: TutorLottieAnimationView? = lottieView
                    if (v != null && v.frame == 45 && !loopStarted) {
                        loopStarted = true
                        v.repeatCount = ValueAnimator.INFINITE
                        v.setMinFrame(45)
                        v.setMaxFrame(195)
                    }
                })
                addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Fires when a finite play ends, such as the 280–300 segment, or when
                    // `cancelAnimation` runs inside `showLottieStop`.
                    override fun onAnimationEnd(animation: Animator) {
                        showLottieStop()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            lottieView = lottie
            // Removing first keeps an `addView` on a view already in the container from throwing.
            container?.removeView(lottie)
            container?.addView(lottieView, ViewGroup.LayoutParams.WRAP_CONTENT, 70.dp)
            // Stops the animation after 10 seconds even when no status change arrives.
            mainHandler.postDelayed({ showLottieStop() }, 10000L)
        }
    }

    /**
     * Safe to call repeatedly: once the view is detached, later calls only set the flags again.
     */
    fun showLottieStop() {
        ALog.e(logTag, "stopLottie")
        // Also marks the bottom area loaded, so `isPieceInWrongBook` can no longer allow the
        // closing animation.
        bottomLayoutVM.isLoaded = true
        loopStarted = false
        // Taken off first: the cancel ends the animation, whose end listener calls this again.
        val lottie = lottieView
        lottieView = null
        lottie?.cancelAnimation()
        container?.removeView(lottie)
    }

    // InputBar动态创建方法
    fun getOrCreateInputBar(inputBarKey: Long?, tag: Long?, inWrongBook: Boolean? = null): SolutionPageView.InputBar? {
        ALog.e(logTag, "getOrCreateInputBar,pieceId:$inputBarKey,resultId:$tag,isInWrongBook:$inWrongBook")
        // Lookup uses `tag` (the result id), not `inputBarKey`; a hit only re-syncs visibility,
        // leaving the passed `inWrongBook` unused.
        val existingInputBar = inputBars[tag]?.inputBar
        if (existingInputBar != null) {
            showTargetInputBar()
            return existingInputBar
        }
        // Retake label per detection type: correction and multi-question have their own strings,
        // and every other type gets the single-question one.
        val buttonText = when (baseVM.detectionType) {
            DetectionType.Correct -> appContext.getString(R.string.retake_correct)
            DetectionType.MultiQuestion -> appContext.getString(R.string.retake_multi_question)
            else -> appContext.getString(R.string.retake_single_question)
        }
        // Wrong-book source sent with each add-note click on normal pieces; mental-calculation
        // pieces always send `MentalCorrect`.
        val source = when (baseVM.detectionType) {
            DetectionType.Correct -> WrongBookQuestionSource.Correct
            DetectionType.MultiQuestion -> WrongBookQuestionSource.PageSearch
            DetectionType.SimilarQuestion -> WrongBookQuestionSource.SimilarQuestion
            else -> WrongBookQuestionSource.SingleSearch
        }
        // Add-note is supported when the feature flag is on, or when the account service reports a
        // non-college user; a missing account service counts as unsupported.
        val supportAddNoteBook = getService(FeatureLibraService::class)?.isNewLearnTabGroup() == true ||
                getService(AccountService::class)?.isCollege() == false
        // Piece data decides the branch below; a null piece falls through to the general case.
        val questionPiece = baseVM.getQuestionPiece(inputBarKey)
        val layout = inputBarFactory.createLayout(appContext)
        layout.setLayoutTag(tag)
        // The first matching case wins: ONLY_INPUT overrides everything, then mental calculation,
        // then the general layout.
        when {
            // 仅展示输入框
            layoutStyle == BottomLayoutStyleType.ONLY_INPUT -> {
                layout.changeAddNoteBookButtonVisible(false)
                layout.setInputBarVisible(true)
                layout.setReTakeButtonVisible(false)
                layout.setReTakeBigButtonVisible(false)
            }
            questionPiece?.searchType == QuestionSearchType.MentalCalculation -> {
                // 口算场景
                val HideRetakeButton = questionPiece?.correctContent?.status == QuestionCorrectStatus.Right
                val needAddNoteBook = !HideRetakeButton && supportAddNoteBook
                layout.setInputBarVisible(false)
                layout.setReTakeButtonVisible(false)
                layout.setReTakeBigButtonVisible(true)
                // The input field is hidden here, so mental-calculation pieces show only the
                // full-width retake button and possibly add-note.
                layout.changeAddNoteBookButtonVisible(needAddNoteBook, true)
                //修改重试按钮样式
                layout.reTakeBigButton?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    rightMargin = 12.dp
                }
                //设置重试按钮文案
                layout.reTakeBigButton?.let { reTakeBigButton ->
                    reTakeBigButton.setText(buttonText)
                    reTakeBigButton.setClickListener {
                        lifecycleOwner.lifecycleScope.safeLaunch {
                            RetakeJumpEmitterFirst(this@BottomLayoutV3Module).emitRetake()
                        }
                    }
                }
                //设置添加错题按钮文案
                layout.addNoteBookButton?.let { addNoteBookButton ->
                    addNoteBookButton.tag = tag
                    updateAddNoteButton(inputBarKey, addNoteBookButton, inWrongBook)
                    addNoteBookButton.setClickListener {
                        // The sub-item offset from `countWrongSubItems` is computed at click time,
                        // so it follows the current `mentalCalculationIndex`.
                        baseVM.wrongBookButtonClick(baseVM.detectionId, inputBarKey, countWrongSubItems(inputBarKey), baseVM.getSubject(inputBarKey), WrongBookQuestionSource.MentalCorrect, appContext)
                    }
                }
            }
            else -> {
                // When add-note is supported, the small retake button sits beside add-note;
                // otherwise only the big retake button shows. For example supportAddNoteBook=false
                // gives big retake visible, small retake and add-note hidden.
                val HideRetakeButton = supportAddNoteBook
                layout.setInputBarVisible(true)
                layout.setReTakeButtonVisible(HideRetakeButton)
                layout.setReTakeBigButtonVisible(!HideRetakeButton)
                layout.changeAddNoteBookButtonVisible(HideRetakeButton, false)
                if (!HideRetakeButton) {
                    layout.reTakeBigButton?.let { reTakeBigButton ->
                        reTakeBigButton.setText(buttonText)
                        reTakeBigButton.setClickListener {
                            lifecycleOwner.lifecycleScope.safeLaunch {
                                RetakeJumpEmitterSecond(this@BottomLayoutV3Module).emitRetake()
                            }
                        }
                    }
                } else {
                    layout.reTakeButton?.let { reTakeButton ->
                        reTakeButton.text = buttonText
                        reTakeButton.setClickListener {
                            lifecycleOwner.lifecycleScope.safeLaunch {
                                RetakeJumpEmitterThird(this@BottomLayoutV3Module).emitRetake()
                            }
                        }
                    }
                }
                layout.addNoteBookButton?.let { addNoteBookButton ->
                    addNoteBookButton.tag = tag
                    updateAddNoteButton(inputBarKey, addNoteBookButton, inWrongBook)
                    addNoteBookButton.setClickListener {
                        baseVM.wrongBookButtonClick(baseVM.detectionId, inputBarKey, null, baseVM.getSubject(inputBarKey), source, appContext)
                    }
                }
            }
        }
        // Filed under the result id, the same key `showTargetInputBar` compares against the
        // child's tag.
        inputBars[tag] = layout

        (layout.inputBar as ChatSolutionChatInputBarV3).setTracker(InputBarActionListener(layout, this, inputBarKey))
        (layout.inputBar as ChatSolutionChatInputBarV3).setHint(appContext.getString(R.string.solution_result_page_input_hint))
        (layout.inputBar as ChatSolutionChatInputBarV3).changeDefaultEnableInput(true)
        (layout.inputBar as InputViewAbility).enableInput(true)
        // Applied after the style branches, so similar-question pages lose both retake buttons
        // whatever branch ran.
        if (baseVM.detectionType == DetectionType.SimilarQuestion) {
            // 相似题不展示重拍按钮
            layout.setReTakeButtonVisible(false)
            layout.setReTakeBigButtonVisible(false)
        }

        // Full width, bottom-aligned inside the FrameLayout, so the bar sits at the bottom of the
        // container.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.BOTTOM }
        container?.let { layout.attachToContainer(it, params) }
        // Runs after attaching, so the new bar is shown or hidden against the current piece at
        // once.
        showTargetInputBar()
        // Exposure events follow the visibility set above, so a hidden button logs nothing.
        if (layout.reTakeButton?.visibility == View.VISIBLE || layout.reTakeBigButton?.visibility == View.VISIBLE) {
            baseVM.trackItemShow(itemType = "search_again", context = appContext)
        }
        if (layout.addNoteBookButton?.visibility == View.VISIBLE) {
            baseVM.trackItemShow(itemType = "add_to_wrong_question", context = appContext)
        }
        return layout.inputBar
    }

    fun showTargetInputBar() {
        val targetPieceId = baseVM.getCurrentPieceId()
        // Mental-calculation bars are tagged with the piece id, and others with the current search
        // result id, so the target key is chosen the same way.
        val targetResultId = if (baseVM.getQuestionPiece(targetPieceId)?.searchType == QuestionSearchType.MentalCalculation) targetPieceId else baseVM.getCurrentSearchResult(targetPieceId)?.resultId
        // A true flag hides even the matching bar; null or false lets it show.
        val targetPieceHide = baseVM.pieceFlagMap[targetResultId]
        Logger2.debug(logTag, "[showTargetInputBar] targetPieceId=$targetPieceId,targetResultId:$targetResultId,hide=$targetPieceHide")
        container?.forEach { child ->
            if (child is SolutionPageView<*>) {
                // Shows at most the bars tagged with the target key; every other bar is hidden.
                child.setLayoutVisible(targetPieceHide != true && child.tag == targetResultId)
                child.addNoteBookButton?.let {
                    // Every bar's add-note button is refreshed with the current piece's state,
                    // which also writes that state into the local wrong-book store.
                    updateAddNoteButton(targetPieceId, it, getPieceInWrongBook(targetPieceId))
                }
            }
        }
    }

    /**
     * Hides bars only; the animation view is not a `SolutionPageView`, so it is left as it is.
     */
    fun hideAllInputBars() {
        container?.forEach { child ->
            if (child is SolutionPageView<*>) {
                child.setLayoutVisible(false)
            }
        }
    }

    /**
     * True only for the first piece, before any item change, on a photo-search entry in a search
     * scene, and before the area is marked loaded.
     */
    fun isPieceInWrongBook(currentPieceId: Long?): Boolean {
        val firstPiece = baseVM.questionPieceList.firstOrNull()
        return currentPieceId == firstPiece?.pieceId &&
                !baseVM.isChangeItem &&
                baseVM.enterType == LocalEnterType.PhotoSearch &&
                baseVM.isSearchScene() &&
                !bottomLayoutVM.isLoaded
    }

    fun hideTargetInputBar() {
        Logger2.debug(logTag, "[hideTargetInputBar] targetPieceId=${baseVM.getCurrentPieceId()}")
        // Compares each child's tag with the current result id and sets it to GONE directly,
        // without touching the hide-flag map.
        container?.forEach { child ->
            if (child.tag == baseVM.getCurrentSearchResult()?.resultId) {
                child.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing unless both ids are non-null; otherwise it wires the bar's events to the bottom
     * sheet and the piece's chat view model.
     */
    fun bindResultInputBar(pieceId: Long?, resultId: Long?) {
        if (pieceId != null && resultId != null) {
            // A missing search result counts as not V2, so a session id is still set.
            val isV2 = baseVM.getSearchResult(pieceId, resultId)?.isResultPageV2 ?: false

            // Normally returns the bar already made by the piece-result observer; if none exists
            // it builds one with no wrong-book state.
            val targetInputBar = getOrCreateInputBar(pieceId, resultId)
            targetInputBar?.setEventDispatcher(
                object : EventDispatcher {
                    override fun dispatch(event: BaseModel) {
                        // A long-press voice PRESS hides the sheet, and any other press option
                        // shows it again.
                        if (event is LongPressVoiceMessage) {
                            if (event.longPressOption == LongPressOption.PRESS) {
                                bottomSheetStateDispatcher.setVisible(false)
                            } else {
                                bottomSheetStateDispatcher.setVisible(true)
                            }
                        }
                        // Text, file and input-result messages expand the sheet before the event
                        // is passed on.
                        if (event is ReplaceableTextMessage || event is FileTextMessage || event is InputResultMessage) {
                            bottomSheetStateDispatcher.setTargetState(BottomSheetBehavior.STATE_EXPANDED)
                        }
                        // Every event, including the ones handled above, is forwarded to the
                        // piece's chat view model.
                        baseVM.containerFragmentMap[pieceId]?.imViewModel?.onConversationSettingChanged(event)
                    }
                }
            )
            targetInputBar?.setExpandBottomSheetMethod {
                bottomSheetStateDispatcher.setTargetState(BottomSheetBehavior.STATE_EXPANDED)
            }
            // Only non-V2 results use the result id as the session id.
            if (!isV2) {
                targetInputBar?.setSessionId(resultId)
            }
        }
    }

    /**
     * A null piece id is ignored; otherwise the matching bar's add-note button is redrawn with the
     * new state.
     */
    fun updateWrongBookState(
        pieceId: Long?,
        inWrongBook: Boolean?,
    ) {
        if (pieceId == null) return
        // Same key rule as `showTargetInputBar`: piece id for mental calculation, otherwise the
        // current result id; no bar under that key means no update.
        val currentPieceId = if (baseVM.getQuestionPiece(pieceId)?.searchType == QuestionSearchType.MentalCalculation) pieceId else baseVM.getCurrentSearchResult(pieceId)?.resultId
        inputBars[currentPieceId]?.apply {
            addNoteBookButton?.let { updateAddNoteButton(pieceId, it, inWrongBook) }
        }
    }

    /**
     * Writes the state to the local store, then sets the button's text, color and top icon; a null
     * state is not stored and draws the not-added look.
     */
    private fun updateAddNoteButton(
        inputBarKey: Long?,
        addButton: TextView,
        inWrongBook: Boolean?
    ) {
        val pieceId = addButton.tag as? Long
        val piece = baseVM.getQuestionPiece(inputBarKey)
        // 口算题按错误小题的偏移记录错题本状态
        if (piece?.searchType == QuestionSearchType.MentalCalculation) {
            // Mental-calculation state is stored per wrong sub-item: key plus its offset, for
            // example key 1000 with offset 2 stores under 1002.
            inputBarKey?.let { key ->
                inWrongBook?.let {
                    baseVM.setInWrongBook(key + countWrongSubItems(key), it)
                }
            }
        } else {
            inputBarKey?.let { key ->
                inWrongBook?.let {
                    baseVM.setInWrongBook(key, it)
                }
            }
        }
        // Only an explicit `true` counts as added; false and null look the same.
        addButton.text = if (inWrongBook == true) "已添加" else "加错题本"
        val textColor = if (inWrongBook == true) R.color.text_solid_green_700 else R.color.wrongbook_text_16_c
        val iconRes = if (inWrongBook == true) R.drawable.add_successful else R.drawable.add_wrong_icon
        addButton.setTextColor(ResourcesCompat.getColor(appContext.resources, textColor, null))
        val iconDrawable =
            ContextCompat.getDrawable(appContext, iconRes)?.apply {
                // Bounds are needed because `setCompoundDrawables` uses the drawable's bounds as
                // given.
                setBounds(0, 0, 24.dp, 24.dp)
            }
        addButton.setCompoundDrawables(null, iconDrawable, null, null)
    }

    /**
     * Returns the list position of the wrong sub-item numbered `mentalCalculationIndex`, counting
     * wrong ones from 0. For example, with index 1 and statuses Wrong, Right, Wrong, it returns 2.
     */
    fun countWrongSubItems(pieceId: Long?): Int {
        val mentalCalcCount = baseVM.mentalCalculationIndex
        // Counts down once per sub-item not marked Right; the item that takes it below zero is the
        // one wanted.
        var temp = mentalCalcCount
        var index = 0
        baseVM.questionPieceList.forEach {
            // Only the piece with the matching id is walked; if none matches the result is 0.
            if (pieceId != it.pieceId) return@forEach
            it.mentalCalcInfo?.forEach {
                if (it.correctContent?.status != QuestionCorrectStatus.Right) {
                    temp--
                }
                if (temp < 0) {
                    return index
                }
                index++
            }
        }

        // Reached when too few wrong sub-items exist; the result is then the number of sub-items
        // walked.
        return index
    }

    /**
     * False for any piece that is not mental calculation, and for one whose overall status is
     * Right.
     */
    fun hasWrongSubItem(pieceId: Long): Boolean {
        val qPiece = baseVM.getQuestionPiece(pieceId)
        if (qPiece?.searchType != QuestionSearchType.MentalCalculation) {
            return false
        }
        // Reads only the first sub-item not marked Right; its flag, or false when absent, stands
        // for the whole piece.
        return if (qPiece.correctContent?.status != QuestionCorrectStatus.Right) {
            qPiece.mentalCalcInfo?.find { it.correctContent?.status != QuestionCorrectStatus.Right }?.inWrongBook ?: false
        } else false
    }

    /**
     * 获取小题是否有是否在错题本的状态,如果存在本地则返回本地的
     */
    fun getPieceInWrongBook(subPieceId: Long): Boolean? {
        // The local value takes precedence over the piece's flag; the piece's flag is used only
        // when no local value exists.
        return if (baseVM.isInWrongBook(subPieceId) != null) {
            baseVM.isInWrongBook(subPieceId)
        } else {
            baseVM.questionPieceList.find { it.pieceId == subPieceId }?.inWrongBook
        }
    }

    /**
     * Logs and asks the view model to refresh; no toast view is built in this module.
     */
    fun showWrongBookAddedToast() {
        ALog.d(logTag, "showWrongBookAddedToast")
        baseVM.notifyRefresh()
    }
}
