/*
 * Runs a timed oral-arithmetic practice page where the user handwrites answers to generated
 * questions and gets animated, audio and text feedback on each one. onCreate wires the views,
 * paints and flow observers before it asks OralPracticeViewModel to generate the exercise. From
 * then on, the view model's state, hint, loading, timer, progress and result flows drive rendering
 * through small helper callbacks. Each handwriting stroke-end launches answerJob, and a new
 * stroke, a skip or a new stroke-end replaces it. Recognition results come back through
 * onUserAnswerCallback, which advances the view model only on a correct answer. Almost every user
 * action and state change also sends an analytics event built from viewModel.getEventParams().
 */
package com.bytedance.edu.tutor.study.oral

import android.animation.Animator
import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.lifecycle.lifecycleScope
import com.SystemApiHooks
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.coroutine.logIfEnabled
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.StatisticsUtil
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.roma.OralPracticeSchemeModel
import com.bytedance.edu.tutor.roma.OralReportSchemeModel
import com.bytedance.edu.tutor.study.R
import com.bytedance.edu.tutor.study.util.FeedbackAnimations
import com.bytedance.edu.tutor.study.util.OralPracticeAudioPlayer
import com.bytedance.edu.tutor.study.util.RoundCornerHelper
import com.bytedance.edu.tutor.study.databinding.ActivityOralPracticeBinding
import com.bytedance.edu.tutor.study.oral.model2.OralOcrResult
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import com.bytedance.edu.tutor.study.oral.vm.OralPracticeViewModel
import com.bytedance.edu.tutor.study.oral.vm.PracticeState
import com.bytedance.edu.tutor.study.widget.DotGridDrawable
import com.bytedance.edu.tutor.study.widget.HandwriteDraftView
import com.bytedance.edu.tutor.study.widget.HandwriteView
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.awaitAnimationEnd
import com.bytedance.edu.common.roma.util.RomaRouter
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.shimmer.ShimmerControl
import com.edu.tutor.guix.shimmer.ShimmerFactory
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.toast.ToastManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import org.json.JSONObject

/**
 * Screen controller for one practice session: it owns the view binding, the two audio players, the
 * pending recognition job and the loading shimmer, and it finishes itself once the view model
 * reaches TimedState.
 */
class OralPracticeActivity : BaseActivity() {

    /** 判断是否出现了滑动草稿纸的动作, 用于打点 */
    private var draftSlid = false
    /**
     * Last item_type sent by trackItemShow; it suppresses repeated item_show events for the same
     * item, for example when the draft closes twice in a row.
     */
    private var lastItemType: String? = null
    /**
     * Elapsed-realtime timestamp of the previous item leave; trackItemSubLeave measures stay_time
     * from it and then resets it.
     */
    internal var lastStayTime: Long = 0
    /**
     * Falls back to null when the provider returns a different model type, so every read below
     * uses safe calls and defaults.
     */
    private val schemeModel: OralPracticeSchemeModel? by lazy { SchemaModelProvider(this, OralPracticeSchemeModel(null, null, null)).invoke() as? OralPracticeSchemeModel }
    internal val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityOralPracticeBinding.inflate(layoutInflater)
    }
    internal val viewModel by viewModels<OralPracticeViewModel>()
    /**
     * Preloads assets and plays the ready-go and answer feedback sounds; it is released in
     * onDestroy.
     */
    internal val pageTracker by lazy(LazyThreadSafetyMode.NONE) { OralPracticeAudioPlayer() }
    /**
     * Kept as a Lazy rather than a plain property so onStart, onStop and onDestroy can check
     * isInitialized and avoid creating a player just to resume, pause or release it.
     */
    private val backgroundPlayerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OralPracticeAudioPlayer() }
    val backgroundPlayer: OralPracticeAudioPlayer
        get() = backgroundPlayerLazy.value
    /**
     * Job for the recognition run started at the end of a stroke; it is cancelled when a new
     * stroke begins or the question is skipped.
     */
    private var answerJob: Job? = null
    /**
     * Set right after generateExercise is requested; showQuestionContent subtracts it to report
     * loading_time.
     */
    private var loadingStartTime: Long = 0L
    /**
     * Created lazily on the first DoneState and then only shown or hidden, so the shimmer is built
     * once per activity.
     */
    private var loadingDialog: ShimmerControl? = null
    /**
     * The job launched for FlagState; it is cancelled before a new one starts so only one
     * updateEmptyViewVisibility runs at a time.
     */
    internal var preJob: Job? = null

    override fun getPageName(): String = "oral_practice_answer"

    /**
     * Grade, version and schedule are parsed with toIntOrNull, so a missing or non-numeric value
     * such as "G3" is sent as null, while the point id, name and count fall back to "", "" and 0.
     */
    override fun createPageInfo(): TrackParams {
        return super.createPageInfo().apply {
            addParams(mapOf(
                "enter_from" to getEnterFrom(),
                "grade" to schemeModel?.schemaExtraParams?.get("grade")?.toIntOrNull(),
                "version" to schemeModel?.schemaExtraParams?.get("version")?.toIntOrNull(),
                "schedule" to schemeModel?.schemaExtraParams?.get("schedule")?.toIntOrNull(),
                "knowledge_point_id" to (schemeModel?.pointId?.toString() ?:""),
                "knowledge_point_name" to (schemeModel?.pointName ?:""),
                "knowledge_question_num" to (schemeModel?.count ?:0),
                "entry_source" to "study_homepage"
            ))
        }
    }

    /**
     * Observers are attached before setParam and generateExercise, so the first states and results
     * the view model emits already have collectors. Without a scheme the session uses point 0, 10
     * questions and an empty name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
        initPaints()
        initObservers()
        viewModel.setParam(schemeModel?.pointId ?: 0L, schemeModel?.count ?: 10, schemeModel?.pointName ?: "")
        viewModel.generateExercise()
        loadingStartTime = SystemClock.elapsedRealtime()
        pageTracker.preloadAssets()
    }

    private fun initViews() {
        with(binding) {
            // Back goes through onBackPressed, so an open draft or the pause hint is handled
            // before the page can close.
            setClickListener(ivBack) {
                trackClick("oral_practice_answer", "oral_practice_answer_exit")
                onBackPressed()
            }
            // Skipping logs a jump_over leave and cancels any pending recognition, so a result for
            // the abandoned question cannot arrive after the view model has moved on.
            setClickListener(btnSkip) {
                trackClick("oral_practice_answer", "oral_practice_answer_jump")
                viewModel.nextQuestion(true)
                trackItemSubLeave(true)
                if (answerJob?.isActive == true) {
                    answerJob?.cancel()
                    answerJob = null
                }
                handwriteView.isEnabled = true
                handwriteView.clear()
            }
            RoundCornerHelper.applyRoundedOutline(viewAnswerBg, 20.dpToPxFloat())
            RoundCornerHelper.applyRoundedOutline(tvTips, 10.dpToPxFloat())
            with(secondFrame) {
                background = DotGridDrawable(Color.parseColor("#0D161823"))
            }
            with(handwriteView) {
                // The listener gets the whole binding so the handwriting view can tell which
                // on-screen controls to leave out of the writing area.
                setNeedDisableAreasListener(
                    ClickableAreaCheck(binding)
                )
                setDrawListener(object : HandwriteView.DrawListener {
                    // Starting a new stroke cancels the recognition launched by the previous
                    // stroke end, so only the result for the latest complete set of strokes is
                    // handled.
                    override fun onStrokeStart() {
                        if (answerJob?.isActive == true) {
                            answerJob?.cancel()
                            answerJob = null
                        }
                    }

                    override fun onStrokeEnd() {
                        trackClick("oral_practice_answer", "oral_practice_answer_slide")
                        // Replaces answerJob without cancelling the earlier one; in practice
                        // onStrokeStart has already cancelled it before this runs.
                        answerJob = lifecycleScope.launch {
                            DrawCompleteCoroutine(this@OralPracticeActivity).runWithScope()
                        }
                    }
                })
            }
            setClickListener(btnDraft) {
                // Reset on each opening so the slide event in draftListener fires at most once per
                // draft session.
                draftSlid = false
                trackClick("oral_practice_answer", "oral_practice_answer_draft")
                binding.viewDraft.show()
                trackItemShow("oral_practice_answer_draft")
            }
            viewDraft.setDraftListener(draftListener)
            viewDraft.setOnDraftChanged {
                trackItemShow("oral_practice_answer")
            }
            with(pauseView) {
                // Makes the pause overlay consume touches so taps do not reach the handwriting
                // area beneath it.
                root.isClickable = true
                setClickListener(btnContinue) {
                    trackClick("oral_practice_answer_exit", "oral_practice_exit_keep")
                    // Setting hintVisible to false closes the pause overlay; onBackPressed toggles
                    // the same value.
                    viewModel.hintVisible.value = false
                }
                setClickListener(btnFinish) {
                    trackClick("oral_practice_answer_exit", "oral_practice_exit_submit")
                    finish()
                }
            }
            // Swallows clicks so views under the empty state stay untouchable while it is shown.
            emptyView.isClickable = true
        }
    }

    /**
     * Sends a recognition event only when both the stroke paths and the server result are
     * non-empty. The strokes, answers and screen density go along as JSON or numbers so the
     * recognition can be analysed later.
     */
    private fun trackHandwriteRecognition(result: OralOcrResult) {
        if (!result.pathList.isNullOrEmpty() && !result.serverResult.isNullOrEmpty()) {
            val commonParams = viewModel.getEventParams().apply {
                // The view model's index is zero-based, so adding 1 reports a human count: index 2
                // is sent as question 3.
                this["practce_current_num"] = (viewModel.currentIndexAndTotal.value?.first ?: 0) + 1
                this["button_type"] = "oral_cal_handwriting_recognition"
                this["recognition_model"] = result.modelType
                this["recognition_result"] = result.serverResult
                this["handwriting_data"] = result.pathList.toJson()
                this["recognition_duration"] = result.costTime
                this["screen_scale"] = this@OralPracticeActivity.resources.displayMetrics.density
                result.rightAnswers?.let { this["answers"] = it.toJson() }
            }
            val params = JSONObject()
            for ((key, value) in commonParams) {
                // Values are copied one by one through safePut, so a value JSONObject cannot hold
                // is handled there instead of failing the whole event.
                StatisticsUtil.safePut(params, key, value)
            }
            TutorEventTracker.trackEvent("click_button", params, null, this)
        }
    }

    /**
     * 初始化题目视图的画笔
     */
    private fun initPaints() {
        // 主题目字体
        val surdLarge = Paint().apply {
            color = Color.BLACK
            textSize = 40.dpToPxFloat()
            strokeWidth = 2.5.dpToPxFloat()
            typeface = ResourcesCompat.getFont(this@OralPracticeActivity, R.font.jetbrainsmono_bold)
        }
        // 提示字体
        val surdNormal = Paint().apply {
            color = "#16B871".toColorInt()
            textSize = 28.dpToPxFloat()
            typeface = ResourcesCompat.getFont(this@OralPracticeActivity, R.font.jetbrainsmono_regular)
        }
        // TextContent2 blocks use the large bold paint and TitleContent blocks the smaller green
        // one; any other block type falls back to defaultPaint, which is the large paint too.
        val questionView = binding.viewMainQuestion
        questionView.putPaints(
            OralTextBlock.TextContent2::class.java to surdLarge,
            OralTextBlock.TitleContent::class.java to surdNormal
        )
        questionView.defaultPaint = surdLarge
        questionView.gravity = Gravity.BOTTOM
        // 题目图片大小
        val maxSize = 68.dpToPx()
        // Question images are capped at 68dp in both dimensions, with 8dp and 12dp as the
        // remaining layout values.
        questionView.setElementLayout(maxSize, maxSize, 8.dpToPx(), 12.dpToPx())
        // 下一题字体
        val textNormal = Paint().apply {
            color = "#473d3d3d".toColorInt()
            textSize = 22.dpToPxFloat()
            strokeWidth = 1.5.dpToPxFloat()
            typeface = ResourcesCompat.getFont(this@OralPracticeActivity, R.font.jetbrainsmono_bold)
        }
        // The next-question preview uses a 22dp translucent paint and a 32dp image cap, so it
        // reads as secondary to the main question.
        binding.viewNextQuestion.apply {
            defaultPaint = textNormal
            val maxSize = 32.dpToPx()
            setElementLayout(
                maxSize,
                maxSize,
                6.dpToPx(),
                8.dpToPx()
            )
        }
    }

    /**
     * Each flow gets its own coroutine so one slow collector cannot block the others.
     * collectLatest cancels an unfinished handler when a newer value arrives, whereas resultFlow
     * uses collect so every recognition result is handled fully and in order.
     */
    private fun initObservers() {
        lifecycleScope.launch {
            viewModel.state.collectLatest(CombinedTimerSlotCollector(this@OralPracticeActivity)::collect)
        }
        lifecycleScope.launch {
            viewModel.hintFlow.collectLatest(PausedStateCoroutine(this@OralPracticeActivity))
        }
        lifecycleScope.launch {
            viewModel.loadingState.collectLatest(ErrorStateCoroutine(this@OralPracticeActivity))
        }
        lifecycleScope.launch {
            viewModel.elapsedSeconds.collectLatest { updateTimerForElapsed(it) }
        }
        lifecycleScope.launch {
            viewModel.currentIndexAndTotal.collectLatest(ProgressCoroutine(this@OralPracticeActivity))
        }
        lifecycleScope.launch {
            viewModel.resultFlow.collect(AnswerFlowCollector(this@OralPracticeActivity))
        }
    }

    /**
     * 切换题目
     * @param index 题目索引
     */
    fun switchQuestion(index: Int) {
        // Clears the scratch draft first so notes from the previous question do not carry over.
        binding.viewDraft.reset()
        val question = viewModel.getItem(index)
        val nextQuestion = viewModel.getItem(index + 1)
        lifecycleScope.launch {
            binding.layoutTips.makeInvisible()
            // The first question has nothing on screen yet, so it skips the fade-out and only
            // fades in.
            if (index != 0) {
                // 播放淡出动画
                binding.viewMainQuestion.awaitAnimationEnd(animation = FeedbackAnimations.createFadeOutPersistent())
            }
            binding.viewMainQuestion.setQuestion(question?.elements ?: emptyList())
            if (question != null) {
                binding.viewAnswer.show()
                // The answer view is reset to empty with the new question's comparison type, or
                // hidden when the index is past the last question.
                binding.viewAnswer.setAnswerType(question.comparisonFlag)
                binding.viewAnswer.setAnswer(null)
            } else {
                binding.viewAnswer.hide()
            }
            // 播放淡入动画
            binding.viewMainQuestion.awaitAnimationEnd(animation = FeedbackAnimations.createFadeInAnimation())
            val tips = question?.tips
            if (!tips.isNullOrEmpty()) {
                binding.layoutTips.show()
                // A trailing full-width question mark is swapped for an ASCII one, so "3+4=？" is
                // shown as "3+4=?". Any other ending is left unchanged.
                binding.tvTips.text = if (tips.endsWith("？")) {
                    tips.replaceRange(tips.length - 1, tips.length, "?")
                } else {
                    tips
                }
            }
        }
        // Runs in parallel with the animation coroutine above, so the next-question preview
        // updates without waiting for the fade to finish.
        lifecycleScope.launch {
            suspendedSwitchQuestion(this@OralPracticeActivity, index, nextQuestion)
        }
    }

    /**
     * 用户答案回调
     * @param result 屏幕识别结果
     */
    suspend fun onUserAnswerCallback(result: OralOcrResult) {
        // Clears and re-enables the canvas before anything else, so the user can write again
        // whatever the result turns out to be.
        binding.handwriteView.clear()
        binding.handwriteView.isEnabled = true

        val success = result.isSuccess
        // A failed request never counts as right, even when isRight is set.
        val right = success && result.isRight
        val elements = result.elements

        if (success) {
            // Timing and recognition events are sent only when a positive costTime was measured.
            if (result.costTime > 0) {
                trackLoadingTime(result.costTime)
                trackHandwriteRecognition(result)
            }
            // 鼓励语
            if (result.correctCount != null) {
                // Shows the correct count with a pop-in, holds it for 500 ms and fades it out. It
                // runs in its own coroutine so the answer animation below does not wait for it.
                lifecycleScope.launch {
                    val view = binding.layoutCorrectEncourage
                    view.encourageText.text = result.correctCount.toString()
                    view.root.show()
                    view.root.awaitAnimationEnd(FeedbackAnimations.createPopInAnimation())
                    delay(500)
                    view.root.awaitAnimationEnd(FeedbackAnimations.createFadeOutAnimation())
                    view.root.hide()
                }
            } else {
                // With no count to show, the banner is hidden and any running animation on it is
                // stopped.
                binding.layoutCorrectEncourage.root.hide()
                binding.layoutCorrectEncourage.root.clearAnimation()
            }
            pageTracker.playAnswerFeedback(right)
            binding.viewAnswer.setAnswer(elements)
            // 不正确的抖动效果
            when (right) {
                true -> {
                }

                false -> {
                    // A wrong answer shakes both the current question and the next-question
                    // preview.
                    FeedbackAnimations.createShakeAnimator(
                        binding.viewMainQuestion,
                    ).start()
                    FeedbackAnimations.createShakeAnimator(
                        binding.viewNextQuestion,
                    ).start()
                }
            }
            binding.viewAnswer.startAnswerAnimation(right)
            when (right) {
                // Only a right answer advances the session and logs an answer_correctly leave. A
                // wrong one clears the shown answer so the user can try the same question again.
                true -> {
                    viewModel.nextQuestion(false)
                    trackItemSubLeave(false)
                }
                false -> {
                    binding.viewAnswer.setAnswer(null)
                }
            }
        } else {
            // Failure is reported only as a network-error toast; the question stays the same.
            ToastManager.show("网络异常，请重新输入")
        }
    }

    /**
     * Maps each view model state to layout visibility. DoneState shows the loading shimmer,
     * IdleState and WaitingState show the question, FlagState refreshes the empty view, and
     * TimedState opens the report and finishes.
     */
    fun renderState(state: PracticeState) = with(binding) {
        when (state) {
            is PracticeState.DoneState -> {
                layoutLoading.show()
                layoutQuestion.makeInvisible()
                var dialog_l = loadingDialog
                if (dialog_l == null) {
                    dialog_l = ShimmerFactory.create(binding.viewLoadingPlaceholder)
                        .setLayoutRes(R.layout.oral_practice_layout_loading)
                        .setAutoStart(true)
                        .setDuration(30)
                        .setColor(R.color.bg_foundation)
                        .build()
                    loadingDialog = dialog_l
                } else {
                    dialog_l.show()
                }
                layoutTitle.makeInvisible()
                layoutAnswer.hide()
                // Writing is disabled while loading so no strokes start a recognition.
                handwriteView.isEnabled = false
            }

            is PracticeState.IdleState -> {
                showQuestionContent(true)
            }

            is PracticeState.WaitingState -> {
                showQuestionContent(false)
                pageTracker.playReadyGo()
            }

            is PracticeState.FlagState -> {
                // Stops background audio before the empty-view update is launched.
                backgroundPlayer.release()
                preJob?.let {
                    it.logIfEnabled("cancel pre")
                    it.cancel()
                }
                preJob = lifecycleScope.launch {
                    updateEmptyViewVisibility(state, binding)
                }
            }

            is PracticeState.TimedState -> {
                // practce_num_correct and practce_num_wrong are filled from state.index and
                // state.count. Scheme extras are added only for keys not already present, so a
                // scheme key named knowledge_point_id cannot overwrite the value set here.
                val extraParams = buildMap {
                    put("knowledge_point_id", schemeModel?.pointId?.toString() ?: "")
                    put("knowledge_point_name", schemeModel?.pointName ?: "")
                    put("knowledge_question_num", schemeModel?.count?.toString() ?: "")
                    put("practce_num_correct", state.index.toString())
                    put("practce_num_wrong", state.count.toString())
                    schemeModel?.schemaExtraParams?.forEach { it ->
                        if (!this.containsKey(it.key)) {
                            put(it.key, it.value)
                        }
                    }
                }
                // The report screen is opened before this one finishes, so the user lands on the
                // report instead of the previous page.
                RomaRouter.open(OralReportSchemeModel(state.timestamp, true, extraParams), this@OralPracticeActivity)
                finish()
            }

            else -> Unit
        }
    }

    /**
     * waiting is true for IdleState: the guide animation plays with writing, draft and timer
     * disabled. WaitingState passes false and enables them after the ready-go sound.
     */
    private fun showQuestionContent(waiting: Boolean) = with(binding) {
        trackItemShow("oral_practice_answer")
        val commonParams = viewModel.getEventParams().apply {
            this["loading_time"] = SystemClock.elapsedRealtime() - loadingStartTime
        }
        // loading_time is the elapsed realtime since onCreate requested the exercise, for example
        // 1.8 s when generation took that long.
        trackPageLoad(commonParams)
        // The page reports RESULT_OK once questions are shown, even if the user leaves before
        // answering.
        this@OralPracticeActivity.setResult(Activity.RESULT_OK)
        layoutLoading.hide()
        layoutQuestion.show()
        loadingDialog?.hide()
        layoutTitle.show()
        layoutAnswer.show()
        if (waiting) {
            btnDraft.hide()
            tvTimer.hide()
            handwriteView.isEnabled = false
            // 播放动画
            showGuide()
        } else {
            btnDraft.show()
            tvTimer.show()
            handwriteView.isEnabled = true
            // launchWhenResumed holds the follow-up until the activity is resumed, so it does not
            // run while the page is in the background.
            lifecycleScope.launchWhenResumed {
                GenerateSuccessCoroutine(binding,this@OralPracticeActivity).runWithScope()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Resumes only a player that already exists, so an untouched lazy stays uncreated.
        if (backgroundPlayerLazy.isInitialized()) {
            backgroundPlayer.resume()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.dismissHint()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onGuideShown()
    }

    companion object {
        var delayMs = 500L

        /**
         * Annotated for Lancet to insert into Activity.onStop. It first runs the normal stop
         * through onStopInternal, then forces a pre-draw dispatch on the decor view when
         * EnterTransitionCrashOptimizer has a context. Any exception from that dispatch is
         * swallowed.
         */
        @JvmStatic
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        fun onStopHook(activity: OralPracticeActivity) {
            activity.onStopInternal()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        SystemApiHooks.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    }
                } catch (e: Throwable) {

                }
            }
        }
    }

    /**
     * Goes through the hook instead of calling super.onStop directly; the super call lives in
     * onStopInternal because the companion function cannot call it.
     */
    override fun onStop() {
        onStopHook(this)
    }

    private fun onStopInternal() {
        super.onStop()
        if (backgroundPlayerLazy.isInitialized()) {
            backgroundPlayer.pause()
        }
    }

    /**
     * Releases both players here; the background player is released only if it was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageTracker.release()
        if (backgroundPlayerLazy.isInitialized()) {
            backgroundPlayer.release()
        }
    }

    // 播放引导动画
    private fun showGuide() = with(binding) {
        val lottieView = TutorLottieAnimationView(this@OralPracticeActivity)
        lottieView.setAnimation("oral_practice/guide.json")
        lottieView.repeatCount = 2
        val that = this@OralPracticeActivity
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                lottieView.performClick()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        layoutAnswer.addView(lottieView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        lottieView.playAnimation()
        // 显示引导遮罩
        viewGuideBg.show()
        lottieView.setOnClickListener {
            dismissGuide(lottieView, that)
        }
        viewGuideBg.setOnClickListener { lottieView.performClick() }
    }

    /**
     * Removes the overlay and then calls onRetryClicked on the view model, which is how closing
     * the guide moves the session on.
     */
    private fun dismissGuide(lottieView: TutorLottieAnimationView, that: OralPracticeActivity) = with(that) {
        lottieView.cancelAnimation()
        binding.layoutAnswer.removeView(lottieView)
        binding.viewGuideBg.hide()
        viewModel.onRetryClicked()
    }

    /**
     * Back does nothing while the start animation is visible. It closes an open draft first,
     * toggles the pause hint in TransientState, and only otherwise leaves the page.
     */
    override fun onBackPressed() {
        if (binding.startAnimateView.visibility == View.VISIBLE) {
            return
        }
        if (binding.viewDraft.visibility == View.VISIBLE) {
            binding.viewDraft.hide()
            trackItemShow("oral_practice_answer")
        } else if (viewModel.getState() is PracticeState.TransientState) {
            viewModel.hintVisible.value = viewModel.hintVisible.value != true
        } else {
            super.onBackPressed()
        }
    }

    fun trackItemShow(type: String) {
        // No item_show events are sent while DoneState, the loading state, is active.
        if (viewModel.getState() == PracticeState.DoneState) return
        if (lastItemType != type) {
            lastItemType = type
            val commonParams = viewModel.getEventParams().apply {
                this["item_type"] = type
                this["practce_current_num"] = (viewModel.currentIndexAndTotal.value?.first ?: 0) + 1
                this["practce_num_correct"] = viewModel.correctCount
                this["practce_num_wrong"] = viewModel.wrongCount
            }
            val params = JSONObject()
            for ((key, value) in commonParams) {
                StatisticsUtil.safePut(params, key, value)
            }
            TutorEventTracker.trackEvent("item_show", params, null, this)
        }
    }

    /**
     * Unlike the other events, practce_current_num here is sent without adding 1. Stay time runs
     * from the previous leave: if lastStayTime is 10,000 ms and the leave happens at 16,000 ms,
     * stay_time is 6,000 and the next measurement starts from 16,000.
     */
    fun trackItemSubLeave(skip: Boolean) {
        val commonParams = viewModel.getEventParams().apply {
            this["practce_current_num"] = viewModel.currentIndexAndTotal.value?.first ?: 0
            this["leave_type"] = if (skip) "jump_over" else "answer_correctly"
            this["stay_time"] = SystemClock.elapsedRealtime() - lastStayTime
            lastStayTime = SystemClock.elapsedRealtime()
        }
        val params = JSONObject()
        for ((key, value) in commonParams) {
            StatisticsUtil.safePut(params, key, value)
        }
        TutorEventTracker.trackEvent("item_sub_leave", params, null, this)
    }

    /**
     * Logs draft interactions. Slide is logged once per opening through draftSlid, and exiting the
     * draft also re-logs the answer item as shown.
     */
    val draftListener = object : HandwriteDraftView.DraftListener {
        override fun onSlide() {
            if (!draftSlid) {
                draftSlid = true
                trackClick("oral_practice_answer_draft", "oral_practice_draft_slide")
            }
        }

        override fun onClean() {
            trackClick("oral_practice_answer_draft", "oral_practice_draft_clean")
        }

        override fun onRevoke() {
            trackClick("oral_practice_answer_draft", "oral_practice_draft_revoke")
        }

        override fun onAntiRevoke() {
            trackClick("oral_practice_answer_draft", "oral_practice_draft_anti_revoke")
        }

        override fun onExit() {
            trackItemShow("oral_practice_answer")
            trackClick("oral_practice_answer_draft", "oral_practice_draft_exit")
        }
    }

    /**
     * Shared click logger: it adds the one-based question number, the item type and the button
     * type to the view model's common parameters and sends click_button.
     */
    fun trackClick(itemType: String, btnType: String) {
        val commonParams = viewModel.getEventParams().apply {
            this["practce_current_num"] = (viewModel.currentIndexAndTotal.value?.first ?: 0) + 1
            this["item_type"] = itemType
            this["button_type"] = btnType
        }
        val params = JSONObject()
        for ((key, value) in commonParams) {
            StatisticsUtil.safePut(params, key, value)
        }
        TutorEventTracker.trackEvent("click_button", params, null, this)
    }

    /**
     * Receives parameters already built by the caller, including loading_time, so it only converts
     * them and sends page_load.
     */
    private fun trackPageLoad(commonParams: Map<String, Any>) {
        val params = JSONObject()
        for ((key, value) in commonParams) {
            StatisticsUtil.safePut(params, key, value)
        }
        TutorEventTracker.trackEvent("page_load", params, null, this)
    }

    /**
     * duration is the recognition result's costTime in the unit it was measured in, reported under
     * the handwritten_answer loading type.
     */
    private fun trackLoadingTime(duration: Long) {
        val commonParams = viewModel.getEventParams().apply {
            this["loading_type"] = "handwritten_answer"
            this["loading_time"] = duration
        }
        val params = JSONObject()
        for ((key, value) in commonParams) {
            StatisticsUtil.safePut(params, key, value)
        }
        TutorEventTracker.trackEvent("loading_time", params, null, this)
    }
}
