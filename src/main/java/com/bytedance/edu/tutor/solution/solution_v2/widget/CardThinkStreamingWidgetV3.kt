/*
 * Renders a card that can stream a thinking section above an answer section. Both sections are
 * inflated from one layout, and each is styled from its own set of XML attributes. Text arrives by
 * one of two paths. In the first, this view is a TaskObserver2 registered with the
 * TypeWriterDispatcher for the current task id, and the Task callbacks start each TypingLayout,
 * then feed it chunk offsets and showing indexes. In the second, after bindTypingServices,
 * TypingTextView views are bound to TypingService instances, and updateStreamingState stops
 * registering with the dispatcher. The think panel's ThinkStreamingState decides when the answer
 * view shows; a finish with animation while the panel is compressed fades the answer in.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.BaseAnimation
import com.bytedance.edu.tutor.animation.builder.valueAnim
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.im.common.card.widgets.MaxHeightFrameLayout
import com.bytedance.edu.tutor.im.common.card.widgets.ThinkStreamingState
import com.bytedance.edu.tutor.im.common.card.widgets.ThinkUIState
import com.bytedance.edu.tutor.im.common.card.widgets.ThinkWidget
import com.bytedance.edu.tutor.stream.StreamView
import com.bytedance.edu.tutor.stream.Task
import com.bytedance.edu.tutor.stream.TaskObserver2
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.tutor.stream.TypingLayout
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.stream.WidthMode
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.typing.TypingTextView
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.service.TypingService
import com.bytedance.edu.tutor.typing.service.TypingStatusListener
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.TableStyle
import com.edu.tutor.guix.stream.StreamStartType
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType

class CardThinkStreamingWidgetV3 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TaskObserver2 {
    @JvmField
    var detectionType: DetectionType? = null

    companion object {
        /**
         * Mask colour for the compressed think panel; the expanded panel uses Color.WHITE instead.
         */
        val backgroundColor = Color.parseColor("#F8F8FF")
    }

    /**
     * Acts as the stream start for one typing type. It sets streamStarted, restarts the matching
     * layout with empty text under task.id, and measures the whole text so far (thinkText or
     * contentText) from offset 0 as a non-incremental find. It then moves the showing index to the
     * task's current position for that type. Returns that offset, or null when the target layout
     * is missing. Once streamStarted is true, later getTypingLength, onTextChunk and
     * onTextChunkTyped calls take their started branches.
     */
    override fun getCacheChunkCount(task: Task, typingType: TypingType): Int? {
        var result: Int? = null
        ALog.e(
            logTag,
            "real onStreamStart totalText=${task.totalText} thinkText=${task.thinkText} normalText=${task.contentText},msgUUID:${msgUUID}"
        )
        streamStarted = true
        if (typingType == TypingType.THINKING) {
            updateThinkState(ThinkStreamingState.STREAMING, false)
            // Think text lives in the ThinkWidget's own TypingLayout, not in stream_typing_layout.
            findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout()?.let {
                it.startStream(StreamStartType.START, "", task.id)
                result = it.findOffset(task.thinkText, isIncrement = false, offset = 0)
                it.updateShowingIndex(task.thinkCurrent)
                ALog.e(
                    logTag,
                    "real onStreamStart current is ${task.current}, think current is ${task.thinkCurrent}, think end is ${task.thinkEnd}, normal index is ${it.getTextLength()}, text is ${it.getStreamText()}"
                )
            }
        } else {
            findViewById<TypingLayout>(R.id.stream_typing_layout)?.let {
                it.startStream(StreamStartType.START, "", task.id)
                result = it.findOffset(task.contentText, isIncrement = false, offset = 0)
                it.updateShowingIndex(task.contentCurrent)
                ALog.e(
                    logTag,
                    "real onStreamStart current index is ${task.current}, content current is ${task.contentCurrent}, content end is ${task.contentEnd}, think end is ${task.thinkEnd}, normal index is ${it.getTextLength()}, text is ${it.getStreamText()}"
                )
            }
        }
        return result
    }

    /**
     * Called from maxHeightLayoutListener on each layout pass. It reports the analysis container's
     * current height, or 0 when the container is not found, and does nothing when no observer has
     * been set.
     */
    private fun notifyMaxHeight(cardThinkStreamingWidget: CardThinkStreamingWidgetV3) {
        if (cardThinkStreamingWidget.analysisMaxHeight > 0) {
            val height =
                cardThinkStreamingWidget.findViewById<MaxHeightFrameLayout>(R.id.analysisContentContainer)?.height

            cardThinkStreamingWidget.maxHeightObserver?.invoke(height ?: 0)
        }
    }

    /**
     * Before the stream starts, this primes the view. A task with think content first has its
     * think part started, and if that part has already ended, it is finalised at once through
     * onTypingStart. A non-think request then starts the content part and returns that offset,
     * discarding the think result. A think request returns the think result, or null when there is
     * no think content. Once started, the method only moves the showing index to the task's
     * current position and returns the layout's text length.
     */
    override fun getTypingLength(task: Task, typingType: TypingType): Int? {
        if (!streamStarted) {
            //增量后，获取首次待输出的数据
            return (if (task.hasThinkContent.not()) null else getCacheChunkCount(
                task,
                TypingType.THINKING
            ).also {
                // The think part has already ended, so its full text is set and the panel moves to
                // FINISH right away, which also makes the content layout visible.
                if (task.isThinkTypeFinish) {
                    onTypingStart(task, TypingType.THINKING)
                }
            }).let {
                if (typingType != TypingType.THINKING) {
                    getCacheChunkCount(task, typingType)
                } else it
            }
        } else {
            //增量后，获取下一次待输出的数据
            return if (typingType == TypingType.THINKING) {
                ALog.e(
                    logTag,
                    "real onStreamUpdate think content ${task.thinkCurrent},msgUUID:${msgUUID}"
                )
                // Each lookup repeats findViewById; a missing ThinkWidget or layout yields null
                // rather than an error.
                findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout()?.updateShowingIndex(task.thinkCurrent)
                findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout()?.getTextLength()
            } else {
                ALog.e(
                    logTag,
                    "real onStreamUpdate normal content ${task.contentCurrent},msgUUID:${msgUUID}"
                )
                findViewById<TypingLayout>(R.id.stream_typing_layout)?.updateShowingIndex(task.contentCurrent)
                findViewById<TypingLayout>(R.id.stream_typing_layout)?.getTextLength()
            }
        }
    }

    /**
     * Runs when one typing type's stream completes; its log lines call this a finish. For
     * thinking, the layout gets the full thinkText as rich text, the panel moves to FINISH with
     * animation allowed, and stream_typing_layout is made visible, so the answer appears only
     * after thinking ends. For content, the stream is stopped.
     */
    override fun onTypingStart(task: Task, typingType: TypingType) {
        if (typingType == TypingType.THINKING) {
            ALog.e(logTag, "real onStreamFinish think,msgUUID:${msgUUID}")
            findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout()
                ?.let { it.setRichText(task.thinkText) }
            // The fade runs only if the panel is compressed at this moment; updateThinkState
            // checks that.
            updateThinkState(ThinkStreamingState.FINISH, true)
            findViewById<TypingLayout>(R.id.stream_typing_layout)?.let {
                it.visible()
            }
        } else {
            ALog.e(logTag, "real onStreamFinish normal,msgUUID:${msgUUID}")
            findViewById<TypingLayout>(R.id.stream_typing_layout)?.stopStream()
        }
    }

    /**
     * Incremental step: findOffset takes the chunk with isIncrement = true. Null comes back when
     * streaming has not started, when the layout is missing, or when findOffset returns null.
     */
    override fun onTextChunk(task: Task, chunkText: String, typingType: TypingType): Int? {
        if (!streamStarted) {
            ALog.e(logTag, "real onTextAppend not start, msgUUID:${msgUUID}")
            return null
        }
        var result: Int? = null
        if (typingType == TypingType.THINKING) {
            val typingLayout =
                findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout() ?: return null
            result = typingLayout.findOffset(
                chunkText,
                isIncrement = true,
                offset = task.current
            )
                ?: return null
            ALog.e(
                logTag,
                "real onTextAppend think content text is $chunkText, total length=${typingLayout.getStreamText().length}, total text=${typingLayout.getStreamText()}"
            )

        } else {
            val typingLayout = findViewById<TypingLayout>(R.id.stream_typing_layout) ?: return null
            result = typingLayout.findOffset(
                chunkText,
                isIncrement = true,
                offset = task.current - task.thinkEnd - 1
            )
                ?: return null
            ALog.e(
                logTag,
                "real onTextAppend normal content text is $chunkText, total length=${typingLayout.getStreamText().length}, total text=${typingLayout.getStreamText()}"
            )
        }
        return result
    }

    /**
     * Same lookup as onTextChunk, but with isIncrement = false. Both methods compute offsets for
     * each type in the same way, so a change to the position scheme must be made in both.
     */
    override fun onTextChunkTyped(task: Task, chunkText: String, typingType: TypingType): Int? {
        if (!streamStarted) {
            ALog.e(logTag, "real onTextReplace not start, msgUUID:${msgUUID}")
            return null
        }
        var result: Int? = null
        if (typingType == TypingType.THINKING) {
            val typingLayout =
                findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout() ?: return null
            result = typingLayout.findOffset(
                chunkText,
                isIncrement = false,
                offset = task.current
            )
                ?: return null
            ALog.e(
                logTag,
                "real onTextReplace think content text is $chunkText, total length=${typingLayout.getStreamText().length}"
            )
        } else {
            val typingLayout = findViewById<TypingLayout>(R.id.stream_typing_layout) ?: return null
            result = typingLayout.findOffset(
                chunkText,
                isIncrement = false,
                offset = task.current - task.thinkEnd - 1
            )
                ?: return null
            ALog.e(
                logTag,
                "real onTextReplace normal content text is $chunkText, total length=${typingLayout.getStreamText().length}"
            )
        }
        return result
    }

    /**
     * hashCode in the tag tells apart the log lines of several instances. The property is declared
     * above init, which logs through updateThinkState, so it is ready when init runs.
     */
    private val logTag = "CardThinkStreamingWidgetV3${hashCode()}"

    /**
     * Set only in getCacheChunkCount, and never set back to false in this class. It gates the
     * chunk callbacks and chooses getTypingLength's branch.
     */
    private var streamStarted = false

    /**
     * 0 keeps height reports off; any positive value turns them on.
     */
    private var analysisMaxHeight = 0

    private var maxHeightObserver: ((Int) -> Unit)? = null

    /**
     * Held in a field so the same listener instance can be removed in onDetachedFromWindow.
     */
    private val maxHeightLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        notifyMaxHeight(this@CardThinkStreamingWidgetV3)
    }

    /**
     * Used only in log lines and handed to the ThinkWidget by updateStreamingState.
     */
    var msgUUID: String? = null

    /**
     * Becomes non-null once bindTypingServices runs. From then on, updateStreamingState skips
     * dispatcher registration, and the parse and render callbacks are accepted.
     */
    var analysisTypingService: TypingService? = null
    /**
     * Non-null only after bindTypingServices receives a deep-thinking service. It makes
     * visibility, masking and the fade use typing_text_view_v2 instead of stream_typing_layout.
     */
    var deepThinkingTypingService: TypingService? = null

    init {
        tag = ScreenUtils.getString(context, R.string.trace)
        // Adds the child views to this LinearLayout; every findViewById in the class relies on ids
        // from this layout.
        inflate(context, R.layout.think_analysis_v3, this)
        orientation = VERTICAL
        // Both sections read from this TypedArray, so every read must stay above the recycle call
        // at the end of init.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CardStreamingWidget
        )
        val headerStyle =
            typedArray.getResourceId(R.styleable.CardStreamingWidget_header_style, -1)
        val headerOverdrawBgColor =
            typedArray.getColor(
                R.styleable.CardStreamingWidget_analysis_header_overdraw_bg,
                -1
            )
        val headerFadeMaskBG =
            typedArray.getDrawable(R.styleable.CardStreamingWidget_analysis_header_fadeMaskBG)
        val headerMaxWidth =
            typedArray.getDimensionPixelSize(R.styleable.CardStreamingWidget_analysis_header_maxWidth, -1)
        val headerTableStyle: Int =
            typedArray.getColor(R.styleable.CardStreamingWidget_analysis_header_table_style, -1)
        val headerWidthMode =
            typedArray.getLayoutDimension(
                R.styleable.CardStreamingWidget_analysis_header_widthMode,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout()?.apply {
            // -1 marks an unset attribute. For the table colour reads, -1 is also opaque white
            // (0xFFFFFFFF), so an attribute set to exactly white is treated as unset.
            if (headerStyle != - 1) {
                setContentStyle(headerStyle)
            }
            // hasValue decides here instead of a -1 check, so an overdraw colour of white is still
            // applied.
            if (typedArray.hasValue(R.styleable.CardStreamingWidget_analysis_header_overdraw_bg)) {
                setMaskBG(headerOverdrawBgColor)
            }
            headerFadeMaskBG?.let {
                setFadeMaskBG(it)
            }
            if (headerMaxWidth != - 1) {
                // The attribute is subtracted from the screen width: a 1080 px screen and a 120 px
                // attribute give a markdown max width of 960 px.
                richTextView?.setMarkdownMaxWidth(ScreenUtils2.getScreenWidth() - headerMaxWidth)
            }
            if (headerTableStyle != - 1) {
                richTextView?.let {
                    (it as? MarkdownTextView)?.setMarkdownConfig(
                        CustomMarkdownConfig(
                            tableStyle = TableStyle(
                                borderColor = headerTableStyle
                            )
                        )
                    )
                }
            }
            // getLayoutDimension falls back to WRAP_CONTENT; an explicit pixel size lands in the
            // else branch and becomes MATCH_PARENT.
            widthMode = (
                when (headerWidthMode) {
                    ViewGroup.LayoutParams.WRAP_CONTENT -> {
                        WidthMode.WRAP_CONTENT
                    }

                    ViewGroup.LayoutParams.MATCH_PARENT -> {
                        WidthMode.MATCH_PARENT
                    }

                    else -> {
                        WidthMode.MATCH_PARENT
                    }
                }
            )
        }

        val style = typedArray.getResourceId(R.styleable.CardStreamingWidget_content_style, -1)
        val overdrawBgColor = typedArray.getColor(R.styleable.CardStreamingWidget_overdraw_bg, -1)
        val fadeMaskBG = typedArray.getDrawable(R.styleable.CardStreamingWidget_fadeMaskBG)
        val contentMaxWidth =
            typedArray.getDimensionPixelSize(R.styleable.CardStreamingWidget_maxWidth, -1)
        val tableStyle: Int =
            typedArray.getColor(R.styleable.CardStreamingWidget_table_style, -1)
        val widthMode =
            typedArray.getLayoutDimension(
                R.styleable.CardStreamingWidget_widthMode,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        // Same styling steps as the header block, applied to the answer's TypingLayout with the
        // non-header attributes.
        findViewById<TypingLayout>(R.id.stream_typing_layout)?.apply {
            if (style != -1) {
                setContentStyle(style)
            }
            if (typedArray.hasValue(R.styleable.CardStreamingWidget_overdraw_bg)) {
                setMaskBG(overdrawBgColor)
            }
            fadeMaskBG?.let {
                setFadeMaskBG(it)
            }
            if (contentMaxWidth != -1) {
                richTextView?.setMarkdownMaxWidth(ScreenUtils2.getScreenWidth() - contentMaxWidth)
            }
            if (tableStyle != -1) {
                richTextView?.let {
                    (it as? MarkdownTextView)?.setMarkdownConfig(
                        CustomMarkdownConfig(
                            tableStyle = TableStyle(
                                borderColor = tableStyle
                            )
                        )
                    )
                }
            }
            this.widthMode = (
                when (widthMode) {
                    ViewGroup.LayoutParams.WRAP_CONTENT -> {
                        WidthMode.WRAP_CONTENT
                    }

                    ViewGroup.LayoutParams.MATCH_PARENT -> {
                        WidthMode.MATCH_PARENT
                    }

                    else -> {
                        WidthMode.MATCH_PARENT
                    }
                }
            )
        }

        // card_type defaults to 0; only the THINKING_WITH_STREAMING value shows the think panel,
        // which starts in INIT.
        val streamingType =
            typedArray.getInt(
                R.styleable.CardStreamingWidget_card_type,
                0
            )
        if (streamingType == CardStreamingType.THINKING_WITH_STREAMING.value) {
            findViewById<ThinkWidget>(R.id.thinking_streaming)?.visible()
            // This call runs during init. It reads logTag and msgUUID, both declared above init.
            // With needAnim false, it never reaches thinkAnimator, whose initializer runs later in
            // declaration order.
            updateThinkState(ThinkStreamingState.INIT, false)
        } else {
            findViewById<ThinkWidget>(R.id.thinking_streaming)?.gone()
        }
        typedArray.recycle()

        // The layout listener runs on every layout pass while attached; it is registered in
        // onAttachedToWindow and removed in onDetachedFromWindow. notifyMaxHeight reports only
        // once setAnalysisMaxHeight has stored a positive value.
        // The mask follows the panel state: the compressed panel uses the pale backgroundColor,
        // and the expanded one uses white. Without a deep-thinking service, the TypingLayout also
        // gets the matching fade drawable. With one, only the TypingTextView mask colour changes.
        findViewById<ThinkWidget>(R.id.thinking_streaming)?.let { thinkWidget ->
            thinkWidget.setUIStateChangeListener { state ->
                if (deepThinkingTypingService == null) {
                    thinkWidget.getTypingLayout()?.let {
                        if (state == ThinkUIState.COMPRESS) {
                            it.setFadeMaskBG(ScreenUtils.getDrawable(context, R.drawable.narrow_bg_to_bottom_gradient))
                            it.setMaskBG(backgroundColor)
                        } else {
                            it.setFadeMaskBG(ScreenUtils.getDrawable(context, R.drawable.bg_to_bottom_gradient))
                            it.setMaskBG(Color.WHITE)
                        }
                    }
                } else {
                    thinkWidget.getTypingTextView()?.let {
                        if (state == ThinkUIState.COMPRESS) {
                            it.setMaskColor(backgroundColor)
                        } else {
                            it.setMaskColor(Color.WHITE)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called with a task's streaming state. On the dispatcher path, it re-registers only when
     * taskId changes, dropping the old observer first, so repeated calls for one task keep a
     * single registration. It then sets which views show. With a think panel, the answer view
     * appears only once the panel is FINISH. Without one, the panel is hidden and the answer view
     * shows at once, using typing_text_view_v2 when a TypingService is bound.
     */
    fun updateStreamingState(taskId: String, type: CardStreamingType, isStreaming: Boolean) {
        ALog.e(
            logTag,
            "update,isStreaming:${isStreaming},type:${type},msgUUID:${msgUUID},taskId:${taskId} "
        )
        findViewById<ThinkWidget>(R.id.thinking_streaming)?.setMsgUUID(msgUUID)
        if (analysisTypingService == null) {
            if (taskId != currentTaskId) {
                ALog.e(
                    logTag,
                    "bind new taskId: $taskId old taskID:$currentTaskId,msgUUID:${msgUUID}"
                )
                if (RichTextChecker.isValid(currentTaskId)) {
                    getService<TypeWriterDispatcher>()?.recyclerObserver(currentTaskId, this)
                }
                currentTaskId = taskId
                getService<TypeWriterDispatcher>()?.observer(taskId, this)
            }
        }
        if (type == CardStreamingType.THINKING_WITH_STREAMING) {
            findViewById<ThinkWidget>(R.id.thinking_streaming)?.visible()
            // A finished stream allows the fade only when the panel is compressed; an expanded
            // panel finishes without it.
            if (!isStreaming) {
                updateThinkState(
                    ThinkStreamingState.FINISH,
                    findViewById<ThinkWidget>(R.id.thinking_streaming)
                        ?.thinkUIState == ThinkUIState.COMPRESS
                )
            } else {
                updateThinkState(ThinkStreamingState.INIT, false)
            }
            when {
                deepThinkingTypingService != null -> {
                    // thinkStreamingState is read after the updateThinkState call above, so it
                    // reflects the state just requested.
                    if (findViewById<ThinkWidget>(R.id.thinking_streaming)?.thinkStreamingState == ThinkStreamingState.FINISH) {
                        findViewById<TypingTextView>(R.id.typing_text_view_v2)?.visible()
                    } else {
                        findViewById<TypingTextView>(R.id.typing_text_view_v2)?.gone()
                    }
                }

                else -> {
                    findViewById<TypingLayout>(R.id.stream_typing_layout)?.setVisibility(
                        if (findViewById<ThinkWidget>(R.id.thinking_streaming)?.thinkStreamingState == ThinkStreamingState.FINISH) VISIBLE else {
                            GONE
                        }
                    )
                }
            }


        } else {
            findViewById<ThinkWidget>(R.id.thinking_streaming)?.gone()
            when {
                analysisTypingService == null -> {
                    findViewById<TypingLayout>(R.id.stream_typing_layout)?.visible()
                    findViewById<TypingTextView>(R.id.typing_text_view_v2)?.gone()
                }
                else -> {
                    findViewById<TypingLayout>(R.id.stream_typing_layout)?.gone()
                    findViewById<TypingTextView>(R.id.typing_text_view_v2)?.visible()
                }
            }

        }
    }

    /**
     * Dispatcher task this view observes. It is declared after init, and init never reads it; a
     * read from init would run before this initializer.
     */
    private var currentTaskId = ""

    /**
     * Switches this view from the dispatcher path to the service path. It stores the analysis
     * service, stops observing taskId, hides both TypingLayouts and binds the service to
     * typing_text_view_v2. A non-null deep-thinking service is then stored and bound to the
     * ThinkWidget's TypingTextView. That service's status changes drive the panel state.
     */
    fun bindTypingServices(
        analysisTypingService: TypingService,
        deepThinkingService: TypingService?,
        taskId: String
    ) {
        this.analysisTypingService = analysisTypingService
        // Stops dispatcher delivery for taskId so text arrives only through the services;
        // currentTaskId is left unchanged.
        getService<TypeWriterDispatcher>()?.recyclerObserver(taskId, this)
        findViewById<TypingLayout>(R.id.stream_typing_layout)?.gone()
        findViewById<ThinkWidget>(R.id.thinking_streaming).getTypingLayout()?.gone()
        findViewById<TypingTextView>(R.id.typing_text_view_v2)?.apply {
            visible()
            bindService(analysisTypingService)
        }
        // Without a deep-thinking service the method ends here, and deepThinkingTypingService
        // keeps whatever value it held before.
        if (deepThinkingService == null) return
        deepThinkingTypingService = deepThinkingService
        findViewById<ThinkWidget>(R.id.thinking_streaming).getTypingTextView()?.apply {
            visible()
            bindService(deepThinkingService)
            // Streaming moves the panel to STREAMING, Finish or Stop moves it to FINISH with
            // animation allowed, and any other status is ignored.
            deepThinkingService.setEventListener(object : TypingStatusListener {
                override fun onStatusChanged(streamStatus: TypingStreamStatus) {
                    if (streamStatus == TypingStreamStatus.Streaming) {
                        updateThinkState(ThinkStreamingState.STREAMING, false)
                    } else if (streamStatus == TypingStreamStatus.Finish || streamStatus == TypingStreamStatus.Stop) {
                        updateThinkState(ThinkStreamingState.FINISH, true)
                    }
                }

            })
        }
    }

    /**
     * Takes effect only after analysisTypingService is set, so call it after bindTypingServices;
     * before that, the callback is dropped.
     */
    fun setParseEndCallback(callback: (Spannable) -> Unit) {
        if (analysisTypingService != null) {
            findViewById<TypingTextView>(R.id.typing_text_view_v2)?.let {
                it.setParseEndCallback(callback)
            }
        }
    }

    /**
     * Same precondition as setParseEndCallback: without a bound analysis service, the callback is
     * dropped.
     */
    fun setRenderEndCallback(callback: (TypingStreamStatus) -> Unit) {
        if (analysisTypingService != null) {
            findViewById<TypingTextView>(R.id.typing_text_view_v2)?.let {
                it.renderEndCallback = callback
            }
        }
    }

    /**
     * Unregisters this observer and recycles the dispatcher task. currentTaskId is not cleared, so
     * a second call repeats both steps for the same id. A later updateStreamingState with that id
     * will not register again, because the id still matches.
     */
    fun recycleTask() {
        if (RichTextChecker.isValid(currentTaskId)) {
            ALog.e(logTag, "recycler,taskId:${currentTaskId}")
            getService<TypeWriterDispatcher>()?.recyclerObserver(currentTaskId, this)
            getService<TypeWriterDispatcher>()?.recyclerTask(currentTaskId, true)
        }
    }

    fun setWidgetVisible(visible: Boolean) {
        if (visible) {
            this.visible()
        } else {
            this.gone()
        }
    }

    /**
     * Returns the think panel's TypingLayout as a StreamView, or null when either view is missing.
     */
    fun getThinkingAbility(): StreamView? {
        return findViewById<ThinkWidget>(R.id.thinking_streaming)?.getTypingLayout()
    }

    fun getStreamingAbility(): StreamView? {
        return findViewById<TypingLayout>(R.id.stream_typing_layout)
    }

    fun getTypingTextViewV2(): TypingTextView? {
        return findViewById<TypingTextView>(R.id.typing_text_view_v2)
    }

    /**
     * Stores the limit and applies it to the container; a positive value also turns on
     * notifyMaxHeight reports.
     */
    fun setAnalysisMaxHeight(maxHeight: Int) {
        analysisMaxHeight = maxHeight
        findViewById<MaxHeightFrameLayout>(R.id.analysisContentContainer)?.setMaxHeight(maxHeight)
    }

    /**
     * Only one observer is held; each call replaces the previous one.
     */
    fun setMaxHeightObserver(observer: (Int) -> Unit) {
        this.maxHeightObserver = observer
    }

    /**
     * Forwards the state to the ThinkWidget. The fade starts only for FINISH with needAnim when
     * the panel reads COMPRESS after that update.
     */
    fun updateThinkState(state: ThinkStreamingState, needAnim: Boolean = false) {
        findViewById<ThinkWidget>(R.id.thinking_streaming)?.updateStreamState(state, needAnim)
        ALog.e(
            logTag,
            "CardThinkStreamingWidget updateThinkState, state: $state, needAnim: $needAnim" +
                ",msgUUID:${msgUUID}"
        )
        //需要动画、已完成状态、非展开态
        if (needAnim && state == ThinkStreamingState.FINISH &&
            findViewById<ThinkWidget>(R.id.thinking_streaming)?.thinkUIState == ThinkUIState.COMPRESS
        ) {
            startFadeAnimation()
        }
    }

    private var thinkAnimator: BaseAnimation? = null

    private var fadeTarget: View? = null

    // 执行渐显动画
    private fun startFadeAnimation() {
        // 取消之前的动画
        cancelFadeAnimation()
        // Chooses the view that shows the answer on the current path, using the same rule that
        // updateStreamingState uses for visibility.
        val contentContainer = when {
            deepThinkingTypingService == null -> findViewById<TypingLayout>(R.id.stream_typing_layout)
            else -> findViewById<TypingTextView>(R.id.typing_text_view_v2)
        }
        // The animator is reused while the container chosen above stays the same, and rebuilt
        // when deepThinkingTypingService changes the target.
        if (thinkAnimator == null || fadeTarget != contentContainer) {
            fadeTarget = contentContainer
            // The callbacks capture this call's contentContainer, which is why a change of target
            // forces a rebuild.
            thinkAnimator = valueAnim {
                setDuration2(300L)
                setFloatValues(0f, 1f)
                // 注册动画更新监听器
                setUpdateListener { animatedValue ->
                    val alpha = (animatedValue as? Float) ?: 0f
                    contentContainer?.alpha = alpha
                }
                onEnd = {
                    contentContainer?.alpha = 1f
                    findViewById<MaxHeightFrameLayout>(R.id.analysisContentContainer)?.translationY = 0f
                }
                onCancel = {
                    contentContainer?.alpha = 1f
                    findViewById<MaxHeightFrameLayout>(R.id.analysisContentContainer)?.translationY = 0f
                }
                // At start, the analysis container is shifted up by 390 dp, and the answer is made
                // transparent but visible. The update listener then raises alpha from 0 to 1 over
                // 300 ms, and onEnd or onCancel restore alpha 1 and translationY 0.
                onStart = {
                    findViewById<MaxHeightFrameLayout>(R.id.analysisContentContainer)?.translationY =
                        -390.dpToPxFloat()
                    contentContainer?.alpha = 0f
                    contentContainer?.visible()
                }
            }
        }
        thinkAnimator?.start2()
    }

    // 取消动画
    private fun cancelFadeAnimation() {
        // Only a running animator is cancelled; the built animator is kept for reuse.
        if (thinkAnimator?.getAnimator()?.isRunning == true) {
            thinkAnimator?.cancel2()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(maxHeightLayoutListener)
    }

    // 回收资源
    override fun onDetachedFromWindow() {
        // A running fade is cancelled before detaching, so its listener stops setting alpha and
        // translation on a detached view.
        cancelFadeAnimation()
        viewTreeObserver.removeOnGlobalLayoutListener(maxHeightLayoutListener)
        super.onDetachedFromWindow()
    }
}
