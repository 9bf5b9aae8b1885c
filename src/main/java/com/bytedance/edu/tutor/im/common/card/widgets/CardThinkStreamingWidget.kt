/*
 * Shows a message card's reply as two typed streams: an optional thinking section inside a
 * ThinkWidget and the answer in a TypingLayout, both held in an analysis container with a height
 * cap. A TypeWriterManager drives it through the TypingStreamListener callbacks. onTypeStart opens
 * a stream and sets the first shown index, onTextAppend and onTextReplace return offsets for new
 * text, onTypeEnd advances the shown index, and onTypeUpdate closes a section. Answer positions
 * are the task's current index shifted back by thinkEnd plus one, while thinking positions use it
 * directly. When thinking finishes in the compressed state, a short fade-in reveals the answer.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.BaseAnimation
import com.bytedance.edu.tutor.animation.builder.valueAnim
import com.bytedance.edu.tutor.im.common.card.QuoteCardMsg
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.card.message.TypingTextCardMsg
import com.bytedance.edu.tutor.im.common.stream.TypeWriterManager
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.stream.StreamView
import com.bytedance.edu.tutor.stream.TypingLayout
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.stream.WidthMode
import com.bytedance.edu.tutor.tools.ScreenUtils as ResUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.TableStyle
import com.edu.tutor.guix.stream.StreamStartType
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlin.math.max
import kotlin.math.min

class CardThinkStreamingWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CardContext by createCardPresenter(), TypingStreamListener {

    /**
     * Message of the latest typing task; it is replaced on every start or update callback and is
     * the payload of the card events sent to the presenter.
     */
    private var cardMsg: BaseCardMsg? = null

    /**
     * Set to true once the thinking section's final text has been applied in onTypeUpdate.
     */
    @JvmField
    var thinkingFinished: Boolean = false
    /**
     * Stays false until onTypeStart has run; while it is false, onTypeEnd routes to onTypeStart so
     * the stream is opened before any index is advanced.
     */
    private var streamStarted: Boolean = false
    /**
     * Zero means no cap has been set, and updateMaxHeight then reports nothing to the observer.
     */
    private var analysisMaxHeightValue: Int = 0
    private var maxHeightObserver: ((Int) -> Unit)? = null
    /**
     * Built lazily on the first collapse and reused afterwards, so every later collapse replays
     * the same animator.
     */
    private var collapseAnimator: BaseAnimation? = null
    private var streamingType: CardStreamingType = CardStreamingType.ONLY_STREAMING

    @JvmField
    var detectionType: DetectionType? = null
    private var msgUUID: String = ""
    /**
     * Kept in a field so that the same listener instance can be removed in onDetachedFromWindow.
     */
    private val maxHeightLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateMaxHeight()
    }

    init {
        // The tag is set before inflation, so the widget can be found by tag as soon as it exists.
        tag = ResUtils.getString(context, R.string.card_think_streaming_tag)
        // The layout is inflated before any attribute is applied, because the blocks below look up
        // the inflated children by id.
        inflate(context, R.layout.card_think_streaming_widget, this)
        orientation = VERTICAL
        val styleable = R.styleable.CardThinkStreamingWidget
        val typedArray =
            context.obtainStyledAttributes(attrs, styleable)
        val streamContentStyle =
            typedArray.getResourceId(R.styleable.CardThinkStreamingWidget_streaming_content_tf_style, -1)
        // Color.WHITE is the Int -1, so the default and an explicit white value both fail the !=
        // -1 checks below and leave the layout's own mask color untouched.
        val maskBGColor =
            typedArray.getColor(R.styleable.CardThinkStreamingWidget_streaming_mask_bg_color, Color.WHITE)
        val fadeBG =
            typedArray.getDrawable(R.styleable.CardThinkStreamingWidget_streaming_fade_bg)
        val markdownMaxMargin = typedArray.getDimensionPixelSize(
            R.styleable.CardThinkStreamingWidget_streaming_markdown_max_margin,
            -1
        )
        val tableBorderColor =
            typedArray.getColor(R.styleable.CardThinkStreamingWidget_streaming_table_border_color, Color.WHITE)
        // Only an exact wrap_content maps to WidthMode.WRAP_CONTENT below; match_parent or any
        // fixed size maps to MATCH_PARENT.
        val widthMode =
            typedArray.getLayoutDimension(R.styleable.CardThinkStreamingWidget_streaming_width_mode, ViewGroup.LayoutParams.WRAP_CONTENT)

        val thinkStreamingContentStyle = typedArray.getResourceId(R.styleable.CardThinkStreamingWidget_think_content_tf_style, -1)
        val thinkStreamingMaskBGColor = typedArray.getColor(R.styleable.CardThinkStreamingWidget_think_mask_bg_color, Color.WHITE)
        val thinkStreamingFadeBG = typedArray.getDrawable(R.styleable.CardThinkStreamingWidget_think_fade_bg)
        val thinkStreamingMarkdownMaxMargin = typedArray.getDimensionPixelSize(R.styleable.CardThinkStreamingWidget_think_markdown_max_margin, -1)
        val thinkStreamingBorderColor = typedArray.getColor(R.styleable.CardThinkStreamingWidget_think_table_border_color, Color.WHITE)
        val thinkStreamingWidthMode = typedArray.getLayoutDimension(R.styleable.CardThinkStreamingWidget_think_width_mode, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Styles the thinking layout. Each setting is applied only when its attribute was given,
        // so an unset attribute keeps whatever the inflated layout already uses.
        findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout()?.apply {
            if (thinkStreamingContentStyle != -1) {
                setContentStyle(thinkStreamingContentStyle)
            }
            if (thinkStreamingMaskBGColor != -1) {
                setMaskBG(thinkStreamingMaskBGColor)
            }
            if (thinkStreamingFadeBG != null) {
                setFadeMaskBG(thinkStreamingFadeBG)
            }
            if (thinkStreamingMarkdownMaxMargin != -1) {
                // The markdown width is the screen width minus the margin; for example, a 1080 px
                // screen with a 120 px margin caps markdown at 960 px.
                richTextView?.setMarkdownMaxWidth(ScreenUtils2.getScreenWidth() - thinkStreamingMarkdownMaxMargin)
            }
            if (thinkStreamingBorderColor != -1) {
                (richTextView as? MarkdownTextView)?.setMarkdownConfig(CustomMarkdownConfig(tableStyle = TableStyle(thinkStreamingBorderColor)))
            }
            this.widthMode = (
                if (thinkStreamingWidthMode == ViewGroup.LayoutParams.WRAP_CONTENT) WidthMode.WRAP_CONTENT else WidthMode.MATCH_PARENT
            )
        }
        // Styles the answer layout the same way from the streaming_* attributes.
        findViewById<TypingLayout?>(R.id.stream_typing_layout)?.apply {
            if (streamContentStyle != -1) {
                setContentStyle(streamContentStyle)
            }
            if (maskBGColor != -1) {
                setMaskBG(maskBGColor)
            }
            if (fadeBG != null) {
                setFadeMaskBG(fadeBG)
            }
            if (markdownMaxMargin != -1) {
                richTextView?.setMarkdownMaxWidth(ScreenUtils2.getScreenWidth() - markdownMaxMargin)
            }
            if (tableBorderColor != -1) {
                (richTextView as? MarkdownTextView)?.setMarkdownConfig(CustomMarkdownConfig(tableStyle = TableStyle(tableBorderColor)))
            }
            this.widthMode = (if (widthMode == ViewGroup.LayoutParams.WRAP_CONTENT) WidthMode.WRAP_CONTENT else WidthMode.MATCH_PARENT)
        }
        // This is read before recycle below, because a TypedArray cannot be read after it is
        // recycled.
        val type = typedArray.getInt(
            R.styleable.CardThinkStreamingWidget_card_item_streaming_type,
            0
        )
        // Only THINKING_WITH_STREAMING shows the thinking section and puts it into INIT; the
        // default 0 and any other value hide it.
        if (type == CardStreamingType.THINKING_WITH_STREAMING.value) {
            findViewById<ThinkWidget?>(R.id.thinking_streaming)?.show()
            updateThinkState(ThinkStreamingState.INIT)
        } else {
            findViewById<ThinkWidget?>(R.id.thinking_streaming)?.hide()
        }
        typedArray.recycle()
        // The global layout listener for the analysis container is registered in
        // onAttachedToWindow and removed in onDetachedFromWindow.

        findViewById<ThinkWidget?>(R.id.thinking_streaming)?.setUIStateChangeListener {
            findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout()?.apply {
                val ctx = context
                if (it == ThinkUIState.COMPRESS) {
                    setFadeMaskBG(ResUtils.getDrawable(ctx, R.drawable.think_fade_mask_compress))
                    setMaskBG(Color.parseColor("#F8F8FF"))
                } else {
                    setFadeMaskBG(ResUtils.getDrawable(ctx, R.drawable.think_fade_mask_expand))
                    setMaskBG(Color.WHITE)
                }
            }
        }
    }

    /**
     * Runs on every global layout pass once a cap is set, and reports the container's current
     * height, or 0 if the container is missing.
     */
    private fun updateMaxHeight() {
        if (analysisMaxHeightValue > 0) {
            val height = findViewById<MaxHeightFrameLayout?>(R.id.analysis_container)?.height
            maxHeightObserver?.invoke(height ?: 0)
        }
    }

    fun getThinkingAbility(): StreamView? {
        return findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout()
    }

    fun getStreamingAbility(): StreamView? {
        return findViewById<TypingLayout?>(R.id.stream_typing_layout)
    }

    /**
     * The value is also kept locally, because a positive value is what turns on the height
     * reports.
     */
    fun setAnalysisMaxHeight(height: Int) {
        analysisMaxHeightValue = height
        findViewById<MaxHeightFrameLayout?>(R.id.analysis_container)?.setMaxHeight(height)
    }

    fun setMaxHeightObserver(observer: (Int) -> Unit) {
        maxHeightObserver = observer
    }

    fun setMsgUUID(messageId: String) {
        msgUUID = messageId
    }

    fun getMsgUUID() = msgUUID

    /**
     * Opens the stream for the section named by type and returns the start offset of that
     * section's full text as found by findOffset, or null if the target view is missing. Each
     * return inside apply leaves the method itself, because apply is inline.
     */
    override fun onTypeStart(task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        cardMsg = task.baseCardMsg
        ALog.e(
            "AnalysisV3Widget_CardThinkStreamingWidget",
            "CardThinkStreamingWidget real onStreamStart, msgUUID:${cardMsg?.message?.conversationId}"
        )
        streamStarted = true
        if (type == TypingType.THINKING) {
            updateThinkState(ThinkStreamingState.STREAMING)
            findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout()?.apply {
                startStream(StreamStartType.START, "", cardMsg?.msgUUID() ?: "")
                val startIndex = findOffset(task.thinkText, false, 0)
                // Clamps the shown index to the range 0 to thinkEnd - 1; for example, current 50
                // with thinkEnd 30 gives 29, and current -3 gives 0.
                val adjustIndex = max(0, min(task.current, task.thinkEnd - 1))
                updateShowingIndex(adjustIndex)
                ALog.e("AnalysisV3Widget_CardThinkStreamingWidget", "CardThinkStreamingWidget real onStreamStart current is ${task.current}, think end is ${task.thinkEnd}, current index is ${getTextLength()}, text is ${getStreamText()}")
                return startIndex
            }
        } else {
            findViewById<TypingLayout?>(R.id.stream_typing_layout)?.apply {
                startStream(StreamStartType.START, "", cardMsg?.msgUUID() ?: "")
                val startIndex = findOffset(task.contentText, false, 0)
                // Answer indexes start after the thinking part; for example, current 40 with
                // thinkEnd 30 shows index 9, and any result below zero becomes 0.
                updateShowingIndex(max(0, task.current - task.thinkEnd - 1))
                ALog.e("AnalysisV3Widget_CardThinkStreamingWidget", "CardThinkStreamingWidget real onStreamStart normal index is ${task.current - task.thinkEnd - 1}, think end is ${task.thinkEnd}, current index is ${getTextLength()}, text is ${getStreamText()}")
                return startIndex
            }
        }
        return null
    }

    /**
     * Finishes a section. For thinking, it puts the complete text in place, plays the finish
     * transition, sends a QuoteCardMsg and reveals the answer layout; for the answer, it stops the
     * stream.
     */
    override fun onTypeUpdate(task: TypeWriterManager.TypingTask, type: TypingType) {
        cardMsg = task.baseCardMsg
        if (type == TypingType.THINKING) {
            ALog.e(
                "AnalysisV3Widget_CardThinkStreamingWidget",
                "CardThinkStreamingWidget real onStreamFinish think, msgUUID:${cardMsg?.message?.conversationId}"
            )
            // The flag is set before the text and state updates, so it is already true while those
            // run.
            thinkingFinished = true
            findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout()?.apply {
                setRichText(task.thinkText)
            }
            updateThinkState(ThinkStreamingState.FINISH, true)
            cardMsg?.let {
                onCardEvent(QuoteCardMsg(it))
            }
            findViewById<TypingLayout?>(R.id.stream_typing_layout)?.show()
        } else {
            ALog.e("CardThinkStreamWidget", "CardThinkStreamingWidget real onStreamFinish normal")
            findViewById<TypingLayout?>(R.id.stream_typing_layout)?.stopStream()
        }
        // Both branches send the section's end position as the interval of the TypingTextCardMsg
        // that follows.
        val index = if (type == TypingType.THINKING) {
            task.thinkEnd
        } else {
            task.contentEnd
        }
        cardMsg?.let {
            onCardEvent(
                TypingTextCardMsg(
                    cardMsg = it,
                    typingType = type,
                    interval = index
                )
            )
        }
    }

    /**
     * Advances the shown index to the task's current position, sends a progress event, and returns
     * the section's text length from the layout, or null if the view is missing.
     */
    override fun onTypeEnd(task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        if (!streamStarted) {
            return onTypeStart(task, type)
        }
        if (type == TypingType.THINKING) {
            ALog.e(
                "CardThinkStreamWidget",
                "real onStreamUpdate think content ${task.current}, think end is ${task.thinkEnd}"
            )
            findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout()?.apply {
                // Unlike onTypeStart, the thinking index here is only kept from going below zero,
                // with no cap at thinkEnd.
                updateShowingIndex(max(0, task.current))
            }
        } else {
            ALog.e(
                "CardThinkStreamWidget",
                " real onStreamUpdate normal content ${task.current - task.thinkEnd - 1}, normal end is ${task.contentEnd}"
            )
            findViewById<TypingLayout?>(R.id.stream_typing_layout)?.apply {
                updateShowingIndex(max(0, task.current - task.thinkEnd - 1))
            }
        }
        val index = if (type == TypingType.THINKING) {
            task.thinkEnd
        } else {
            task.contentEnd
        }
        cardMsg?.let {
            onCardEvent(
                TypingTextCardMsg(
                    cardMsg = it,
                    typingType = type,
                    interval = index
                )
            )
        }
        return if (type == TypingType.THINKING) {
            findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout()?.getTextLength()
        } else {
            findViewById<TypingLayout?>(R.id.stream_typing_layout)?.getTextLength()
        }
    }

    /**
     * Returns the offset at which appended text lands, searching from the task's position in that
     * section; null means either the view or the offset was not found.
     */
    override fun onTextAppend(text: String, task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        if (type == TypingType.THINKING) {
            val streamingAbility = findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout() ?: return null
            val startIndex = streamingAbility.findOffset(text, true, task.current) ?: return null
            ALog.e("CardThinkStreamWidget", "CardThinkStreamingWidget real onStreamTextAppend think content text is $text, total length=${streamingAbility.getStreamText().length}")
            return startIndex
        } else {
            val streamingAbility = findViewById<TypingLayout?>(R.id.stream_typing_layout) ?: return null
            val startIndex = streamingAbility.findOffset(text, true, task.current - task.thinkEnd - 1) ?: return null
            ALog.e("CardThinkStreamWidget", "CardThinkStreamingWidget real onStreamTextAppend normal content text is $text, total length=${streamingAbility.getStreamText().length}")
            return startIndex
        }
    }

    /**
     * Same as onTextAppend, but findOffset is called with false, so the text is matched for
     * overwriting rather than appending.
     */
    override fun onTextReplace(text: String, task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        if (type == TypingType.THINKING) {
            val streamingAbility = findViewById<ThinkWidget?>(R.id.thinking_streaming)?.getTypingLayout() ?: return null
            val startIndex = streamingAbility.findOffset(text, false, task.current) ?: return null
            ALog.e("CardThinkStreamWidget", "CardThinkStreamingWidget real onStreamTextOverwrite think content text is $text, total length=${streamingAbility.getStreamText().length}")
            return startIndex
        } else {
            val streamingAbility = findViewById<TypingLayout?>(R.id.stream_typing_layout) ?: return null
            val startIndex = streamingAbility.findOffset(text, false, task.current - task.thinkEnd - 1) ?: return null
            ALog.e("CardThinkStreamWidget", "CardThinkStreamingWidget real onStreamTextOverwrite normal content text is $text, total length=${streamingAbility.getStreamText().length}")
            return startIndex
        }
    }

    /**
     * Forwards the state to the ThinkWidget. Only a FINISH with needAnim, while the widget is
     * compressed, adds the collapse animation.
     */
    private fun updateThinkState(state: ThinkStreamingState, needAnim: Boolean = false) {
        findViewById<ThinkWidget?>(R.id.thinking_streaming)?.updateStreamState(state, needAnim)
        ALog.e("AnalysisV3Widget_CardThinkStreamingWidget", "CardThinkStreamingWidget updateThinkState, state: $state, needAnim: $needAnim")
        if (needAnim && state == ThinkStreamingState.FINISH) {
            if (findViewById<ThinkWidget?>(R.id.thinking_streaming)?.thinkUIState == ThinkUIState.COMPRESS) {
                playCollapseAnimation()
            }
        }
    }

    /**
     * Any running collapse is cancelled first, so the restart begins from reset alpha and
     * translation instead of overlapping the old run.
     */
    private fun playCollapseAnimation() {
        cancelCollapseAnimation()
        if (collapseAnimator == null) {
            collapseAnimator = valueAnim {
                setDuration(300)
                setFloatValues(0F, 1f)
                setUpdateListener {
                    // The animated value runs from 0 to 1 over 300 ms and becomes the answer
                    // layout's alpha; a non-Float value falls back to 0.
                    val basePercent = it as? Float ?: 0f
                    findViewById<TypingLayout?>(R.id.stream_typing_layout)?.apply {
                        alpha = basePercent
                    }
                }
                // At the start, the container is shifted up and the answer layout is shown at
                // alpha 0, so it fades in while the shift is in place.
                onStart = {
                    findViewById<MaxHeightFrameLayout?>(R.id.analysis_container)?.apply {
                        translationY = if (detectionType == DetectionType.MultiQuestion) -390.dpToPxFloat() else -390.dpToPxFloat()
                    }
                    findViewById<TypingLayout?>(R.id.stream_typing_layout)?.apply {
                        alpha = 0f
                    }
                    findViewById<TypingLayout?>(R.id.stream_typing_layout)?.show()
                }
                // The end and cancel blocks both restore full alpha and zero translation, so the
                // view is left in the same state however the animation stops.
                onEnd = {
                    findViewById<TypingLayout?>(R.id.stream_typing_layout)?.apply {
                        alpha = 1f
                    }
                    findViewById<MaxHeightFrameLayout?>(R.id.analysis_container)?.apply {
                        translationY = 0f
                    }
                }
                onCancel = {
                    findViewById<TypingLayout?>(R.id.stream_typing_layout)?.apply {
                        alpha = 1f
                    }
                    findViewById<MaxHeightFrameLayout?>(R.id.analysis_container)?.apply {
                        translationY = 0f
                    }
                }
            }
        }
        collapseAnimator?.start()
    }

    private fun cancelCollapseAnimation() {
        // Cancellation is requested only while the animator is running, so a finished or
        // never-started animation is left as it is.
        if (collapseAnimator?.getAnimator()?.isRunning == true) {
            collapseAnimator?.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This listener is added on each attach and removed on each detach, so reattaching does
        // not stack duplicates.
        viewTreeObserver.addOnGlobalLayoutListener(maxHeightLayoutListener)
    }

    override fun onDetachedFromWindow() {
        // The animation is cancelled before detaching, which resets the answer layout's alpha and
        // the container's translation through the cancel block.
        cancelCollapseAnimation()
        viewTreeObserver.removeOnGlobalLayoutListener(maxHeightLayoutListener)
        super.onDetachedFromWindow()
    }

}
