/*
 * Shows an error-analysis card whose text is typed out by a TypeWriterDispatcher task, with a
 * loading shimmer, a fold/expand button and a retry button. bindTask registers the widget as the
 * observer of a task id. The dispatcher callbacks then drive the TypingLayout and move
 * streamingState, while setWholeContent sets the final FINISH or ERROR result from view-model
 * data. The task and stream are resumed only after notifyPrepared has run and while visibleState
 * is ONRESUME, and streaming-state changes reach the UI only while visible. updateUIState turns a
 * state into view visibility, card alignment and an exposure event, and a layout listener folds
 * the content once it reaches its height cap.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.click.trigger.util.injectTouchEnable
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.bytedance.edu.tutor.im.common.card.widgets.MaxHeightFrameLayout
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ErrorAnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.widget.ErrorAnalysisLoadingTextView
import com.bytedance.edu.tutor.stream.Task
import com.bytedance.edu.tutor.stream.TaskObserver2
import com.bytedance.edu.tutor.stream.TaskState
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.tutor.stream.TypingLayout
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.style.applyPressAnimation
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.style.dpF
import com.edu.tutor.guix.stream.StreamStartType
import com.ss.android.agilelogger.ALog
import me.ele.lancet.base.annotations.Insert
import org.json.JSONObject

/**
 * Acts as both the card view and the TaskObserver2 of its bound task, so every dispatcher callback
 * below runs against this view's own TypingLayout.
 */
class ErrorAnalysisWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), TaskObserver2 {
    /**
     * Content from the view model; FINISH and ERROR read its errorAnalysisContent, so it must be
     * stored before the state that reads it is applied.
     */
    private var errorInfo: ErrorAnalysisInfo?=null

    /**
     * Used only in log lines to tie output to a message.
     */
    private var msgUUID: String? = null

    @Volatile
    private var prepared = false
    /**
     * Starts as INIT, so a first INIT request is filtered as a duplicate by updateStreamingState.
     */
    private var streamingState:ErrorAnalysisStreamingState=ErrorAnalysisStreamingState.INIT
    /**
     * Stays empty until bindTask; every pause, resume or recycle call passes this id to the
     * dispatcher.
     */
    private var taskId: String = ""

    /**
     * Null until the first updateUIState call; reportExposure sends empty state strings while it
     * is null.
     */
    private var uiState: ErrorAnalysisUIState?=null

    /**
     * Null until the first fold decision; clicks on the expand button do nothing while it is null.
     */
    private var isFold:Boolean ?=null

    private var animator: ObjectAnimator?=null

    /**
     * Starts as ONRESUME, so streaming-state changes update the UI until updateVisibility(false)
     * is called.
     */
    private var visibleState:VisibleState=VisibleState.ONRESUME

    /**
     * Set by the first getCacheChunkCount call; until then chunk callbacks return null and
     * getTypingLength delegates to getCacheChunkCount.
     */
    private var streamStarted = false

    init {
        inflate(context, R.layout.fragment_error_analysis_widget_layout, this)
        initViews()
        initLayoutListener()
    }

    private fun initLayoutListener() {
        // Cap in dp, shared with the folded branch of updateOperateContainer.
        val maxHeight = 490
        findViewById<MaxHeightFrameLayout>(R.id.ui_solution_v2_error_content_container)?.setMaxHeight(maxHeight.dp)

        // Fires after every layout of the content container and compares its laid-out height with
        // the cap.
        findViewById<MaxHeightFrameLayout>(R.id.ui_solution_v2_error_content_container)?.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            if(bottom-top>=maxHeight.dp){
                findViewById<FrameLayout>(R.id.ui_solution_v2_error_gradient)?.show()
                // Posted so it runs after the current layout pass. The first time, isFold is null,
                // so the content folds; after that the current fold state is passed back, and
                // updateOperateContainer returns early.
                post {
                    updateOperateContainer(isFold ?: true)
                }
            }else{
                findViewById<FrameLayout>(R.id.ui_solution_v2_error_gradient)?.hide()
                findViewById<LinearLayout>(R.id.ui_solution_v2_error_operate_container)?.setPadding(12.dp,0,12.dp,12.dp)
            }
        }
    }

    /**
     * Records the new streaming state and applies the matching UI state only while visible. A
     * state reached while paused is applied later by updateVisibleLifeCycle.
     */
    private fun updateStreamingState(newState:ErrorAnalysisStreamingState?){
        ALog.i(TAG,"updateStreamingState,newState:$newState,streamState:$streamingState,uiState:$uiState,visibleState:$visibleState,msgUUID:$msgUUID")
        // Null and repeated states are dropped, so each transition changes the UI at most once.
        if(streamingState==newState||newState==null){
            ALog.e(TAG,"updateStreamingState,过滤重复或无效state:$streamingState,newState:$newState")
            return
        }
        streamingState=newState
        when(streamingState){
            ErrorAnalysisStreamingState.INIT->{

            }
            ErrorAnalysisStreamingState.STREAMING->{
                if(visibleState==VisibleState.ONRESUME){
                    updateUIState(ErrorAnalysisUIState.STREAMING)
                }
            }
            ErrorAnalysisStreamingState.ERROR->{
                if(visibleState==VisibleState.ONRESUME){
                    updateUIState(ErrorAnalysisUIState.ERROR)
                }
            }
            ErrorAnalysisStreamingState.FINISH->{
                if(visibleState==VisibleState.ONRESUME){
                    updateUIState(ErrorAnalysisUIState.FINISH)
                }
            }
        }
    }

    /**
     * Applies a visibility change to the dispatcher task, the typing stream and the UI, using the
     * recorded streaming state.
     */
    private fun updateVisibleLifeCycle(newState:VisibleState){
        ALog.e(TAG,"updateVisibleLifeCycle,newState:$newState,state:$visibleState,prepared:$prepared")
        if(newState==visibleState){
            return
        }
        visibleState=newState
        // Until notifyPrepared has run, any visibility change only pauses the task and stream;
        // notifyPrepared later resumes them if the widget is visible.
        if(!prepared){
            ServiceLookup.getService(TypeWriterDispatcher::class)?.pauseTask(taskId)
            findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.pauseStream()
            return
        }
        when(streamingState){
            ErrorAnalysisStreamingState.INIT -> {
                if(visibleState==VisibleState.ONRESUME){
                    ServiceLookup.getService(TypeWriterDispatcher::class)?.resumeTask(taskId)
                    updateUIState(uiState)
                }else{
                    ServiceLookup.getService(TypeWriterDispatcher::class)?.pauseTask(taskId)
                }
            }
            // Only a streaming task is resumed together with its TypingLayout; ERROR and FINISH
            // just restore their UI on resume.
            ErrorAnalysisStreamingState.STREAMING -> {
                if(visibleState==VisibleState.ONRESUME){
                    ServiceLookup.getService(TypeWriterDispatcher::class)?.resumeTask(taskId)
                    findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.resumeStream()
                    updateUIState(ErrorAnalysisUIState.STREAMING)
                }else{
                    ServiceLookup.getService(TypeWriterDispatcher::class)?.pauseTask(taskId)
                    findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.pauseStream()
                }
            }
            ErrorAnalysisStreamingState.ERROR -> {
                if(visibleState==VisibleState.ONRESUME){
                    updateUIState(ErrorAnalysisUIState.ERROR)
                }
            }
            ErrorAnalysisStreamingState.FINISH -> {
                if(visibleState==VisibleState.ONRESUME){
                    updateUIState(ErrorAnalysisUIState.FINISH)
                }
            }
        }
    }

    /**
     * Applies a UI state to the views. Each branch sets the failed container, the shimmer, the
     * operate row and the card's bottom alignment, and every real change ends with an exposure
     * event.
     */
    private fun updateUIState(state:ErrorAnalysisUIState?){
        ALog.e(TAG,"updateUIState,state:$state,uiState:$uiState")
        // Equal states return before any view work, so exposure is reported once per change.
        if(uiState==state){
            return
        }
        uiState=state
        findViewById<ErrorAnalysisLoadingTextView>(R.id.ui_solution_v2_error_loading_view)?.updateStatus(uiState)
        // The same params object is edited in place and set back on the card, so the new
        // ALIGN_BOTTOM rule triggers a relayout.
        val mBarLayoutParams = (findViewById<CardView>(R.id.ui_solution_v2_error_card)?.layoutParams as? RelativeLayout.LayoutParams)

        when(uiState){
            ErrorAnalysisUIState.LOADING -> {
                findViewById<LinearLayout>(R.id.ui_solution_v2_errpr_failed_container)?.hide()
                startLoadingAnimation()
                findViewById<LinearLayout>(R.id.ui_solution_v2_error_operate_container)?.hide()
                findViewById<View>(R.id.ui_solution_v2_error_lightning)?.show()
                // While loading, the card ends at the expand image, because the operate row is
                // hidden.
                mBarLayoutParams?.addRule(ALIGN_BOTTOM,R.id.ui_solution_v2_error_expand_img)
                findViewById<CardView>(R.id.ui_solution_v2_error_card)?.setLayoutParams(mBarLayoutParams)
            }
            ErrorAnalysisUIState.STREAMING -> {
                findViewById<LinearLayout>(R.id.ui_solution_v2_errpr_failed_container)?.hide()
                animator?.cancel()
                findViewById<View>(R.id.ui_solution_v2_error_lightning)?.hide()
                findViewById<LinearLayout>(R.id.ui_solution_v2_error_operate_container)?.show()
                // From streaming on, the card ends at the operate row, which is now shown.
                mBarLayoutParams?.addRule(ALIGN_BOTTOM,R.id.ui_solution_v2_error_operate_container)
                findViewById<CardView>(R.id.ui_solution_v2_error_card)?.setLayoutParams(mBarLayoutParams)
            }
            ErrorAnalysisUIState.FINISH -> {
                // An empty or missing analysis falls back to the empty-content string resource.
                var content = errorInfo?.errorAnalysisContent
                if (content.isNullOrEmpty()) {
                    content = context.getString(R.string.error_analysis_empty_string)
                }
                findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.setRichText(content)
                findViewById<LinearLayout>(R.id.ui_solution_v2_error_operate_container)?.show()
                findViewById<View>(R.id.ui_solution_v2_error_lightning)?.hide()
                animator?.cancel()
                findViewById<LinearLayout>(R.id.ui_solution_v2_errpr_failed_container)?.hide()
                mBarLayoutParams?.addRule(ALIGN_BOTTOM,R.id.ui_solution_v2_error_operate_container)
                findViewById<CardView>(R.id.ui_solution_v2_error_card)?.setLayoutParams(mBarLayoutParams)
            }
            ErrorAnalysisUIState.ERROR ->{
                // Unlike FINISH, ERROR shows whatever partial content exists, or nothing, and also
                // shows the retry row.
                val content = errorInfo?.errorAnalysisContent ?: ""
                findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.setRichText(content)
                findViewById<LinearLayout>(R.id.ui_solution_v2_error_operate_container)?.show()
                findViewById<View>(R.id.ui_solution_v2_error_lightning)?.hide()
                animator?.cancel()
                findViewById<LinearLayout>(R.id.ui_solution_v2_errpr_failed_container)?.show()
                mBarLayoutParams?.addRule(ALIGN_BOTTOM,R.id.ui_solution_v2_error_operate_container)
                findViewById<CardView>(R.id.ui_solution_v2_error_card)?.setLayoutParams(mBarLayoutParams)
            }
            else -> {

            }
        }
        // Runs for every accepted state, including null, for which every reported field is empty
        // or absent.
        reportExposure()
    }

    /**
     * Binds the widget to a dispatcher task and registers it as observer; binding the same id
     * again does nothing.
     */
    fun bindTask(taskId:String,msgUUID:String?){
        ALog.e(TAG,"bindTask,taskId:$taskId,msgUUID:$msgUUID")
        if(taskId==this.taskId){
            return
        }
        this.taskId=taskId
        this.msgUUID=msgUUID
        ServiceLookup.getService(TypeWriterDispatcher::class)?.observer(taskId, this)
        // On a new widget streamingState is already INIT, so this call is filtered and only takes
        // effect after a later state.
        updateStreamingState(ErrorAnalysisStreamingState.INIT)
    }

    /**
     * Returned so callers can reach the TypingLayout; it is null if the layout has no view with
     * this id.
     */
    fun getStreamingLayout(): TypingLayout? = findViewById(R.id.ui_solution_v2_error_streaming_layout)

    private fun initViews() {
        findViewById<TextView>(R.id.ui_solution_v2_error_expand_container)?.let {
            // 折叠展开支持拓宽按压热区，需要拓宽 20dp
            it.scaleTouchArea(20.dp)
        }
        // Expand and collapse clicks go through ExpandClickListener, which reads and flips isFold.
        findViewById<TextView>(R.id.ui_solution_v2_error_expand_container)
            ?.let { expandContainer ->
                val listener = ExpandClickListener(expandContainer, this@ErrorAnalysisWidget)
                expandContainer.setOnClickListener(listener)
            }

        // Retry does nothing until setRetryCallback has supplied a callback.
        findViewById<TextView>(R.id.ui_solution_v2_errpr_retry_container)?.let {
            it.applyPressAnimation(alphaPressedTo = 0.8f, alphaDefaultTo = 1.0f)
            it.setClickListener {
                retryCallback?.invoke()
            }
        }
    }

    /**
     * Switches between the folded view (height capped, gradient, expand label) and the unfolded
     * view (no cap set, collapse label). Repeated calls with the same value return early, so the
     * show event is reported once per switch.
     */
    fun updateOperateContainer(fold:Boolean) {
        ALog.e(TAG,"updateOperateContainer,fold:$fold,isFold:$isFold")
        if(fold==isFold){
            return
        }
        isFold=fold
        // A folded card reports the expand button being shown, an unfolded one the collapse
        // button.
        reportExpandShow(fold)
        if (fold) {
            findViewById<View>(R.id.ui_solution_v2_error_gradient)?.show()
            // The failed row is hidden while folded and returns on unfolding only when the UI is
            // in ERROR.
            findViewById<LinearLayout>(R.id.ui_solution_v2_errpr_failed_container)?.hide()
            val maxHeight = 490
            findViewById<MaxHeightFrameLayout>(R.id.ui_solution_v2_error_content_container)?.setMaxHeight(maxHeight.dp)

            findViewById<TextView>(R.id.ui_solution_v2_error_expand_container)?.text = "展开全部"
            val arrow = ResourcesCompat.getDrawable(context.resources, R.drawable.guix_icon_caret_down_2f5de5, null)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 14 dp
            // first.
            arrow?.setBounds(0, 0, 14.dp, 14.dp)
            findViewById<TextView>(R.id.ui_solution_v2_error_expand_container)?.setCompoundDrawables(null, null, arrow, null)

            // Bottom padding is 24 dp when folded and 44 dp when unfolded.
            findViewById<LinearLayout>(R.id.ui_solution_v2_error_operate_container)?.setPadding(12.dp,0,12.dp,24.dp)
        } else {
            findViewById<LinearLayout>(R.id.ui_solution_v2_errpr_failed_container)?.visibility=if(uiState==ErrorAnalysisUIState.ERROR){VISIBLE}else{GONE}
            findViewById<LinearLayout>(R.id.ui_solution_v2_error_operate_container)?.setPadding(12.dp, 0, 12.dp, 44.dp)
            findViewById<View>(R.id.ui_solution_v2_error_gradient)?.hide()
            // Replaces the 490 dp cap with 0 and requests a layout so the new height takes effect.
            findViewById<MaxHeightFrameLayout>(R.id.ui_solution_v2_error_content_container)?.setMaxHeight(0)
            findViewById<MaxHeightFrameLayout>(R.id.ui_solution_v2_error_content_container)?.requestLayout()

            findViewById<TextView>(R.id.ui_solution_v2_error_expand_container)?.text = "收起"
            val arrow = ResourcesCompat.getDrawable(context.resources, R.drawable.guix_icon_caret_up_2f5de5, null)
            arrow?.setBounds(0, 0, 14.dp, 14.dp)
            findViewById<TextView>(R.id.ui_solution_v2_error_expand_container)?.setCompoundDrawables(null, null, arrow, null)

        }
    }

    override fun onTaskStateChanged(task: Task, oldState: TaskState, newState: TaskState) {
        super.onTaskStateChanged(task, oldState, newState)
    }

    /**
     * Handles the start of typing: marks the stream as started, moves to STREAMING, starts the
     * TypingLayout stream for this task id and returns the offset that findOffset gives for the
     * task's whole content text.
     */
    override fun getCacheChunkCount(task: Task, typingType: TypingType): Int? {
        ALog.e(TAG,"onTypeContentStart")
        streamStarted = true
        updateStreamingState(ErrorAnalysisStreamingState.STREAMING)
        // Null if the TypingLayout is missing, and then null is returned to the dispatcher.
        val findIndex = findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.let { typingLayout ->
            typingLayout.startStream(
                StreamStartType.START,
                "",
                task.id
            )
            val findIndex = typingLayout.findOffset(task.contentText, false, 0)
            // Sets the shown index to the task's contentCurrent so typing continues from where the
            // task already is.
            typingLayout.updateShowingIndex(task.contentCurrent)
            ALog.e(
                TAG,
                "real onStreamStart current index is ${task.current}, content current is ${task.contentCurrent}, content end is ${task.contentEnd}, normal index is ${typingLayout.getTextLength()}, text is ${typingLayout.getStreamText()}"
            )
            findIndex
        }
        return findIndex
    }

    /**
     * Moves to FINISH, then sets the task's full text; because the text is set after the state
     * change, it replaces any errorInfo content that FINISH just showed.
     */
    override fun onTypingStart(task: Task, typingType: TypingType) {
        updateStreamingState(ErrorAnalysisStreamingState.FINISH)
        findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.setRichText(task.contentText)
    }

    /**
     * Returns the offset of an appended chunk, searched from task.current, or null before the
     * stream has started.
     */
    override fun onTextChunk(task: Task, chunkText: String, typingType: TypingType): Int?{
        ALog.e(TAG,"onTextAppend")
        if(!streamStarted){
            return null
        }
        val findIndex = findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.let {
            val findIndex = it.findOffset(chunkText, true, task.current)
            if (findIndex != null) {
                ALog.e(
                    TAG,
                    "real onTextAppend content text is ${chunkText}, total length=${
                        findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.getStreamText()?.length
                    }"
                )
            }
            findIndex
        }
        return findIndex
    }

    /**
     * Same as onTextChunk, with findOffset's second argument set to false.
     */
    override fun onTextChunkTyped(task: Task, chunkText: String, typingType: TypingType): Int? {
        ALog.e(TAG,"onTextReplace")
        if(!streamStarted){
            return null
        }
        val findIndex = findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.let {
            // 全量文本中查找offset
            val findIndex = it.findOffset(chunkText, false, task.current)
            if (findIndex != null) {
                ALog.e(
                    TAG,
                    "real onTextReplace think content text is ${chunkText}, total length=${it.getStreamText().length}"
                )
            }
            findIndex
        }
        return findIndex
    }

    /**
     * Reports how much text is typed. Before the stream has started it runs the start logic
     * instead, so the first update can also start the stream.
     */
    override fun getTypingLength(task: Task, typingType: TypingType): Int? {
        ALog.e(TAG,"onTypeUpdate")
        return if(!streamStarted){
            getCacheChunkCount(task,typingType)
        }else{
            ALog.e(TAG, "real onStreamUpdate normal content ${task.contentCurrent},msgUUID:$msgUUID,currentText:${getStreamingLayout()?.getStreamText()}")
            // Moves the shown index to the task's contentCurrent, then returns the layout's text
            // length, or null if the layout is missing.
            getStreamingLayout()?.updateShowingIndex(task.contentCurrent)
            getStreamingLayout()?.getTextLength()
        }
    }

    /**
     * Maps true to ONRESUME and false to ONPAUSE.
     */
    fun updateVisibility(visible:Boolean){
        updateVisibleLifeCycle(if(visible){VisibleState.ONRESUME}else{VisibleState.ONPAUSE})
    }

    /**
     * Stores the final content and sets its state: END becomes FINISH, and any other status, or a
     * null info, becomes ERROR.
     */
    fun setWholeContent(errorAnalysisInfo: ErrorAnalysisInfo?){
        ALog.e(TAG,"setWholeContent,msgUUID:$msgUUID,streamState:${errorAnalysisInfo?.streamingStatus}")
        errorInfo=errorAnalysisInfo
        updateStreamingState(if(errorAnalysisInfo?.streamingStatus== StreamingStatus.END){ErrorAnalysisStreamingState.FINISH}else{ErrorAnalysisStreamingState.ERROR})
    }

    /**
     * Starts the loading shimmer: the lightning view moves from -178 dp to the screen width in
     * 1700 ms, repeating without end. Each call creates a new animator and keeps it in animator.
     */
    private fun startLoadingAnimation() {
        findViewById<View>(R.id.ui_solution_v2_error_lightning)?.show()
        animator = ObjectAnimator.ofFloat(
            findViewById<View>(R.id.ui_solution_v2_error_lightning),
            View.TRANSLATION_X,
            -178.dpF,
            ScreenUtils.getScreenWidth(context).toFloat()
        ).apply {
            duration = 1700
            interpolator = Interpolators.easeOutInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /**
     * Cancels the shimmer while detached; onAttachedToWindow restarts it if the UI is still
     * loading.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A cancelled animator reports isStarted as false, so a loading card that is attached
        // again restarts its shimmer.
        if(uiState==ErrorAnalysisUIState.LOADING && animator?.isStarted==false){
            animator?.start()
        }
    }

    /**
     * Marks the widget as ready to type, once only. If it is visible, it resumes the task and
     * stream at once; if paused, resuming waits for the next visibility change.
     */
    fun notifyPrepared(){
        ALog.e(TAG,"notifyPrepared")
        if(prepared){
            return
        }
        prepared=true
        if(visibleState==VisibleState.ONPAUSE){
            return
        }
        ALog.e(TAG, "notifyPrepared,startTask,taskId:$taskId}")
        ServiceLookup.getService(TypeWriterDispatcher::class)?.resumeTask(taskId)
        findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.resumeStream()
    }

    /**
     * Resumes the task and stream only when visible and already prepared; otherwise it does
     * nothing.
     */
    fun notifyStreaming(){
        ALog.e(TAG,"notifyStreaming,prepared:$prepared,visibleState:$visibleState")
        if(visibleState==VisibleState.ONPAUSE){
            return
        }
        if(prepared){
            ServiceLookup.getService(TypeWriterDispatcher::class)?.resumeTask(taskId)
            findViewById<TypingLayout>(R.id.ui_solution_v2_error_streaming_layout)?.resumeStream()
        }
    }

    /**
     * Shows the loading state and its shimmer; a second call while loading does nothing.
     */
    fun showLoading(){
        updateUIState(ErrorAnalysisUIState.LOADING)
    }

    /**
     * Builds the exposure event from uiState. LOADING and STREAMING report progress, FINISH and
     * ERROR report completion with success or failure, and only ERROR reports the retry content.
     */
    private fun reportExposure(){
        val moduleState:String=when(uiState){
            ErrorAnalysisUIState.LOADING->{
                "error_analysis_in_progress"
            }
            ErrorAnalysisUIState.STREAMING->{
                "error_analysis_in_progress_streaming"
            }
            ErrorAnalysisUIState.FINISH, ErrorAnalysisUIState.ERROR->{
                "error_analysis_completed"
            }
            else->{
                ""
            }
        }
        val completedStatus:String=when(uiState){
            ErrorAnalysisUIState.FINISH->{
                "error_analysis_completed_success"
            }
            ErrorAnalysisUIState.ERROR->{
                "error_analysis_completed_fail"
            }
            else->{
                ""
            }
        }
        val analysisContent=if(uiState==ErrorAnalysisUIState.ERROR){
            "error_analysis_retry"
        }else{
            null
        }
        val eventData = JSONObject().apply {
            put("item_type", "error_analysis_module_exposure")
            put("error_analysis_module_state", moduleState)
            put("error_analysis_completed_status", completedStatus)
            // org.json's put with a null value removes the key, so error_analysis_content is
            // present only for ERROR.
            put("error_analysis_content", analysisContent)
        }
        TutorEventTracker.trackEvent("item_show", eventData, context = context)
    }

    private fun reportExpandShow(fold:Boolean){
        val eventData = JSONObject().apply {
            put("item_type", if(fold){"error_analysis_expand_show"}else{"error_analysis_collapse_show"})
        }
        TutorEventTracker.trackEvent("item_show", eventData, context = context)
    }

    /**
     * Unregisters this observer from the task and recycles the task; afterwards dispatcher
     * callbacks for taskId no longer reach this widget.
     */
    fun recycle(){
        ALog.e(TAG,"recycle,taskID:$taskId")
        ServiceLookup.getService(TypeWriterDispatcher::class)?.recyclerObserver(taskId,this)
        ServiceLookup.getService(TypeWriterDispatcher::class)?.recyclerTask(taskId,true)
    }

    /**
     * Invoked by the retry button; null until setRetryCallback is called.
     */
    private var retryCallback:(()->Unit)?=null

    fun setRetryCallback(listener: () -> Unit) {
        retryCallback = listener
    }

    companion object {
        private const val TAG = "ErrorAnalysisWidget"
    }

    /**
     * Click handler for the expand button. It reports the click, lets TouchInterceptor block
     * accidental touches, then flips the widget's fold state.
     */
    class ExpandClickListener(private val targetView: View, private val widget: ErrorAnalysisWidget) : View.OnClickListener {
        @Insert(value = "onClick")
        override fun onClick(view: View?) {
            // The click is reported before the touch check, so blocked clicks are reported too.
            ClickAgent.onClick(view)
            try {
                ALog.i("TouchInterceptor","hit onClick")
                //控制防误触
                if(TouchInterceptor.shouldIntercept(view!!)) return
            } catch (e: Exception) {
                ALog.e("TouchInterceptor",e) //捕获异常不影响原有流程
            }
            // -1 is View.NO_ID; without an id, the click is handled without the injectTouchEnable
            // check.
            if(targetView.id == -1){
                // view 无 id 时直接处理点击
                val textView = view as TextView
                val fold = widget.isFold
                // While isFold is null, before the first fold decision, the click does nothing.
                if (fold != null) {
                    widget.updateOperateContainer(!fold)
                    // A folded card being clicked means expanding, so fold=true is reported as an
                    // expand click.
                    val actionType = if(fold){"error_analysis_expand_click"}else{"error_analysis_collapse_click"}
                    val eventData = JSONObject().apply {
                        put("button_type", "error_analysis_module_click")
                        put("error_analysis_module_click_action", actionType)
                    }

                    TutorEventTracker.trackEvent("click_button", eventData, context = widget.context)
                }
                return
            }
            // With an id, the fold is flipped only when injectTouchEnable returns true for the
            // target view.
            if (targetView.injectTouchEnable()) {
                val textView = view as TextView
                val fold = widget.isFold
                if (fold != null) {
                    widget.updateOperateContainer(!fold)
                    val actionType = if(fold){"error_analysis_expand_click"}else{"error_analysis_collapse_click"}
                    val eventData = JSONObject().apply {
                        put("button_type", "error_analysis_module_click")
                        put("error_analysis_module_click_action", actionType)
                    }

                    TutorEventTracker.trackEvent("click_button", eventData, context = widget.context)
                }
            }

        }
    }


}
