/*
 * Renders a message into a markdown/LaTeX text view and reveals it gradually. The whole text is
 * laid out at once; a mask view placed at the next hidden character covers the rest of the current
 * line, and the container height is clipped to the bottom of that line. Callers open a message
 * with startStream, feed text through findOffset and move the reveal point with
 * updateShowingIndex, and after each append a posted onRenderFinished recomputes the line state
 * from the new layout. curStreamLine, accumulateHeight, lastLineHeight and curOffset are shared by
 * the mask, height and block code, and resetStreamState zeroes them on every style switch and on
 * stopStream. Height growth is animated and retargeted mid-flight, and when MPC typing is on an
 * AlphaLineAnimationView animates each newly revealed span line by line.
 */
package com.bytedance.edu.tutor.stream

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.abtest.experiments.ImRenderOptExperiment
import com.bytedance.edu.tutor.abtest.experiments.TypingMode
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.bytedance.edu.tutor.animation.dsl.build
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.render.alpha2.AlphaLineAnimationView
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.bytedance.news.common.settings.SettingsManager
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.edu.tutor.guix.stream.StreamStartType
import com.edu.tutor.guix.stream.StreamStatus
import com.edu.tutor.guix.stream.StreamStyle
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONObject
import kotlin.math.abs

/**
 * Implements StreamView. resetStreamState and the Solution-scene branches use !! on the lottie and
 * mask views, so the inflated layout must contain them.
 */
class TypingLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr), StreamView {

    /**
     * Keyed by view id. Only findCachedView fills it and nothing clears it.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var streamJob: Job? = null
    /**
     * Top of curStreamLine in layout pixels, padding excluded. It is the mask's vertical offset,
     * and together with lastLineHeight it is the height the container is clipped to.
     */
    private var accumulateHeight = 0
    /**
     * Height of curStreamLine. It is 0 right after a reset, and updateMaskView treats 0 as no
     * known height.
     */
    private var lastLineHeight = 0
    /**
     * Layout line that holds the reveal point.
     */
    private var curStreamLine = 0
    /**
     * Line count of the layout before the latest append. Only the logs read it.
     */
    private var lastTotalLineCount = 0
    /**
     * Set from the content style. Added to the container height and to every block rect, because
     * layout coordinates exclude the padding.
     */
    private var paddingBottom = 0
    private var paddingTop = 0
    /**
     * Set from the content style. updateContainerHeight uses the multiplier to trim the extra
     * spacing on lines that are not the last.
     */
    private var lineSpacingMultiplier = 1f
    private var lineSpacingExtra = 0f
    /**
     * Index of the last revealed character. updateShowingIndex ignores a repeat of it, and
     * onRenderFinished re-anchors at curOffset + 1.
     */
    private var curOffset = 0
    /**
     * When above -1, startStream applies it as the starting container height before anything is
     * revealed.
     */
    var initHeight = -1
    /**
     * Latest target height given to updateContainerSize. The height animation's end callback snaps
     * to it, so a retargeted animation ends at the newest value.
     */
    var containerHeight: Int? = null
    /**
     * While true, updateContainerHeight returns at once and the container keeps its current
     * height.
     */
    var locateHeight = false
    private var curHeightAnim: AutoValueAnimator? = null
    /**
     * In the Solution scene the mask moves by translation instead of margins, its height is synced
     * to the line, and a repeated identical height skips setLayoutParams.
     */
    private var scene = TypingScene.Chat
    private val settingsData =
        SettingsManager.getSettings(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()
    /**
     * Read once at construction. Block animation runs only when the remote setting and the
     * experiment both select MPC.
     */
    private val enableMpcTyping = settingsData.enableMpcTyping && ImRenderOptExperiment.getImRenderMode() == TypingMode.MPC

    private var alphaView: AlphaLineAnimationView? = null

    /**
     * Reveal points keyed by character index. Each holds the line and x where the last block
     * ended, and that point is the start of the next block.
     */
    private val layoutInfos = SparseArray<LayoutInfo>()
    /**
     * Key in layoutInfos of the latest reveal point; 0 before any block is drawn.
     */
    private var blockIndex = 0
    /**
     * Last finalHeight applied in the Solution scene, used to skip repeating it.
     */
    private var lastContainerHeight = -1

    /**
     * Id of the message being streamed. startStream with the same id only swaps the buffered text.
     * setRichText and stopStream clear it.
     */
    private var msgUUID: String = ""
    private var streamStyle = StreamStyle.STREAM // 默认流式
    /**
     * Within this class only pauseStream and resumeStream read it, to skip repeated calls.
     */
    private var streamStatus = StreamStatus.DEFAULT

    /**
     * Full text received so far, including characters not yet laid out or revealed. Every append
     * re-renders it in full.
     */
    private val stringBuilder = StringBuilder()

    /**
     * Main-dispatcher scope for the loading timer, whose job touches views.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var loadingTimeoutJob: Job? = null

    private var typingType: TypingType = TypingType.NORMAL
    /**
     * Fixed by the typingType attribute at construction.
     */
    override fun getTypingType(): TypingType = typingType

    /**
     * A reveal point: the layout line and the x where the next block starts.
     */
    data class LayoutInfo(
        val line: Int,
        val charStartX: Float
    )
    /**
     * Inflates the children first so applyAttributes can find them, then reads the XML attributes.
     * The numeric indices used later are positions in this attr array, so reordering the array
     * changes what each index reads.
     */
    init {
        setClipChildren(false)
        LayoutInflater.from(context)
            .inflate(R.layout.layout_stream_container, this, true)

        val typedArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier,
                R.attr.textEndPadding,
                R.attr.maskBgColor,
                R.attr.fadeMaskBg,
                R.attr.contentStyle,
                R.attr.textColor,
                R.attr.richTextStyle,
                R.attr.lineOffset,
                R.attr.typingMode,
                R.attr.typingType
            ),
            defStyleAttr,
            0
        )
        applyAttributes(typedArray)
        lastContainerHeight = -1
    }

    /**
     * One rectangle to animate: rect is in this view's coordinates with paddingTop already added,
     * plus the layout line and a character offset.
     */
    data class AnimBlock(
        val rect: RectF,
        val line: Int,
        val startIndex: Int
    )

    /**
     * Indices follow the attr array built in init: 7 contentStyle, 5 maskBgColor, 6 fadeMaskBg, 11
     * typingMode, 12 typingType. The array is recycled at the end, so nothing may read it
     * afterwards.
     */
    private fun applyAttributes(typedArray: TypedArray) {
        val textStyle = typedArray.getResourceId(7, -1)
        if (textStyle != -1) {
            setLatexViewAttrs(textStyle)
        }

        val maskColorBackground = typedArray.getColor(5, Color.WHITE)

        /**
         * Inserted at the mask view's index, so it draws just below the mask. It stays GONE until
         * a stream shows it.
         */
        val lineAnimView = AlphaLineAnimationView(context)
        lineAnimView.setMaskColor(maskColorBackground)
        this.addView(
            lineAnimView,
            indexOfChild(findCachedView<View>(R.id.stream_mask_view)),
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        lineAnimView.visibility = View.GONE
        alphaView = lineAnimView


        /**
         * typingMode defaults to true. false starts the view in RICHTEXT style with the mask
         * hidden.
         */
        val streamRendererEnable = typedArray.getBoolean(11, true)
        if (streamRendererEnable) {
            streamStyle = StreamStyle.STREAM
            findCachedView<FrameLayout>(R.id.stream_mask_view)?.show()
        } else {
            streamStyle = StreamStyle.RICHTEXT
            findCachedView<FrameLayout>(R.id.stream_mask_view)?.hide()
        }
        findCachedView<FrameLayout>(R.id.stream_mask_view)?.background = ColorDrawable(maskColorBackground)
        val fadeMaskBGDrawable = typedArray.getDrawable(6)
        if (fadeMaskBGDrawable != null) {
            findCachedView<ImageView>(R.id.iv_fade_out)?.setImageDrawable(fadeMaskBGDrawable)
        }

        /**
         * A value of 1 selects THINKING. Any other value, including a missing attribute, gives
         * NORMAL.
         */
        typingType = when (typedArray.getInt(12, 0)) {
            1 -> TypingType.THINKING
            else -> TypingType.NORMAL
        }
        typedArray.recycle()
    }

    /**
     * Re-applies a text appearance together with its padding and line spacing, which the height
     * and block math read.
     */
    fun setContentStyle(textStyle: Int) {
        setLatexViewAttrs(textStyle)
    }

    /**
     * Applies the color to both the static mask and the block animation mask.
     */
    fun setMaskBG(bgColor: Int) {
        findCachedView<FrameLayout>(R.id.stream_mask_view)?.background = ColorDrawable(bgColor)
        alphaView?.setMaskColor(bgColor)
    }

    /**
     * Throws when iv_fade_out is missing from the layout.
     */
    fun setFadeMaskBG(fadeMaskBGDrawable: Drawable) {
        findCachedView<ImageView>(R.id.iv_fade_out)!!.setImageDrawable(fadeMaskBGDrawable)
    }

    /**
     * 设置 LaTeX view 主要属性
     *
     * @param textStyleId 样式ID
     */
    private fun setLatexViewAttrs(textStyleId: Int) {
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setTextAppearance(textStyleId)
        val typedArray = context.obtainStyledAttributes(
            textStyleId,
            intArrayOf(
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier,
                R.attr.textEndPadding,
                R.attr.maskBgColor,
                R.attr.fadeMaskBg,
                R.attr.contentStyle,
                R.attr.textColor,
                R.attr.richTextStyle,
                R.attr.lineOffset,
                R.attr.typingMode,
                R.attr.typingType
            )
        )
        // Indices 0–3 read paddingTop, paddingBottom, lineSpacingExtra and lineSpacingMultiplier
        // from the style. The same padding goes on the text view and on the mask, so both share
        // one vertical origin.
        paddingTop = typedArray.getDimensionPixelSize(0, 0)
        paddingBottom = typedArray.getDimensionPixelSize(1, 0)
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setPadding(0, paddingTop, 0, paddingBottom)
        findCachedView<FrameLayout>(R.id.stream_mask_view)?.setPadding(0, paddingTop, 0, paddingBottom)

        lineSpacingMultiplier = typedArray.getFloat(3, 1f)
        lineSpacingExtra = typedArray.getDimension(2,0f)
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)


        typedArray.recycle()
    }

    /**
     * Only setRichText reads it. MATCH_PARENT keeps full width; any other value, including null,
     * wraps content.
     */
    var widthMode: WidthMode? = null

    /**
     * 渲染启动
     *
     * @param type 启动类型
     * @param text 开始渲染的文本
     * @param msgUUID 消息UUID
     * @param startOffset 起始偏移量
     */
    override fun startStream(
        type: StreamStartType,
        text: String,
        msgUUID: String,
        startOffset: Int?
    ) {
        // The buffer is replaced before the duplicate check. A repeated call for the current
        // message therefore updates stringBuilder without re-rendering or resetting anything.
        ALog.i("TypingLayout", "startStream text: $text,msgUUID:$msgUUID,startOffset:$startOffset, this: $this")
        //提前append stringBuilder内容
        stringBuilder.clear()
        stringBuilder.append(text)

        if (msgUUID == this@TypingLayout.msgUUID) {
            return
        }

        // A new message drops all reveal points and any running block animations.
        layoutInfos.clear()
        blockIndex = 0
        this.alphaView?.cancelAll()

        // Streaming forces full width, undoing a WRAP_CONTENT width left by setRichText.
        val layoutParams = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layoutParams
        layoutParams?.width = LayoutParams.MATCH_PARENT
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layoutParams = layoutParams

        // Resets all reveal state, shows the mask and plays the loading animation.
        applyStreamStyle(StreamStyle.STREAM)

        this.msgUUID = msgUUID

        if (initHeight > -1) {
            updateContainerHeight(initHeight)
        }
        streamStatus = StreamStatus.PLAYING
        // Lays out the whole starting text at once; from here the mask decides what is visible.
        updateRichText()

        // Arms the 500 ms stall timer right away, so a slow first reveal also shows the loading
        // animation.
        startLoadingTimeout()
    }

    /**
     * 纯文本渲染
     *
     * @param text 文本
     */
    override fun setRichText(text: String) {
        // Shows the text fully with no mask. Clearing msgUUID makes the next startStream treat any
        // id as new.
        ALog.d("TypingLayout", "setRichText start, text:$text, this: $this")
        //非流式渲染时，宽度需灵活一些
        applyStreamStyle(StreamStyle.RICHTEXT)
        msgUUID=""
        val layoutParams = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layoutParams
        layoutParams?.width = if (widthMode == WidthMode.MATCH_PARENT) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        layoutParams?.height = LayoutParams.WRAP_CONTENT
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layoutParams = layoutParams
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setLaTeXText(text)
        // WRAP_CONTENT lets the container take the text's own height instead of the line-by-line
        // clip.
        updateContainerHeight(LayoutParams.WRAP_CONTENT)
        ALog.d("TypingLayout", "setRichText end,this: $this,height:$height,width:$width")

    }

    /**
     * 应用流式样式
     *
     * @param newStyle 样式
     */
    private fun applyStreamStyle(newStyle: StreamStyle) {
        // The stream state is always reset first, so switching style mid-stream discards the
        // reveal position.
        streamStyle = newStyle
        resetStreamState()
        when (streamStyle) {
            StreamStyle.STREAM -> {
                findCachedView<FrameLayout>(R.id.stream_mask_view)?.show()
                findCachedView<TutorLottieAnimationView>(R.id.stream_star_lottie)?.playAnimation()
                if (enableMpcTyping) {
                    alphaView?.show()
                }
            }

            else -> {
                // Non-stream styles also set the status back to DEFAULT and stop every mask and
                // animation.
                streamStatus = StreamStatus.DEFAULT
                findCachedView<TutorLottieAnimationView>(R.id.stream_star_lottie)?.cancelAnimation()
                findCachedView<FrameLayout>(R.id.stream_mask_view)?.hide()
                alphaView?.cancelAll()
                alphaView?.hide()
            }
        }
    }

    /**
     * 更新富文本
     */
    private fun updateRichText() {
        // The callback clears itself on its first run, so it fires once.
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setNextFrameCallback {
           findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setNextFrameCallback(null)
        }
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setLaTeXText(stringBuilder.toString())
        ALog.i("TypingLayout", "updateRichText stringBuilder: $stringBuilder")
    }

    /**
     * 暂停流式渲染
     */
    fun pauseStream() {
        // Only cancels the height animation. The reveal position and the mask stay where they are.
        if (streamStatus == StreamStatus.PAUSED) {
            return
        }
        streamStatus = StreamStatus.PAUSED
        curHeightAnim?.cancel()
        ALog.d("TypingLayout", "pauseStream")
    }

    /**
     * 恢复流式渲染
     */
    fun resumeStream() {
        if (streamStatus == StreamStatus.PLAYING) {
            return
        }
        streamStatus = StreamStatus.PLAYING
        ALog.d("TypingLayout", "resumeStream")
    }

    /**
     * 终止流式渲染
     */
    fun stopStream() {
        // Clearing msgUUID lets a later startStream restart the same message.
        resetStreamState()
        findCachedView<FrameLayout>(R.id.stream_mask_view)?.hide()

        streamStatus = StreamStatus.STOP
        msgUUID = ""
    }

    /**
     * 重置流式渲染相关
     */
    private fun resetStreamState() {
        // Hidden rather than paused, and !! requires the view to exist.
        findCachedView<TutorLottieAnimationView>(R.id.stream_star_lottie)!!.hide()
        cancelLoadingTimeout()
        streamJob?.cancel()
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setNextFrameCallback(null)
        accumulateHeight = 0
        lastLineHeight = 0
        curStreamLine = 0
        lastTotalLineCount = 0
        // The mask margins go back to the top-left of the text.
        val maskLayoutParams = findCachedView<FrameLayout>(R.id.stream_mask_view)?.layoutParams as? MarginLayoutParams
        maskLayoutParams?.marginStart = 0
        maskLayoutParams?.topMargin = 0
        findCachedView<FrameLayout>(R.id.stream_mask_view)?.layoutParams = maskLayoutParams
        curOffset = 0
        curHeightAnim?.cancel()
        alphaView?.cancelAll()
        alphaView?.hide()
        layoutInfos.clear()
        blockIndex = 0
    }

    /**
     * 追加流式渲染文本
     *
     * @param text 文本
     * @param isIncrement 是否增量追加，否则替换已有文本
     * @param offset 起始偏移量
     *
     * @return 返回 LaTeX view 最新的文本长度（流式渲染）
     */
    override fun findOffset(
        text: String,
        isIncrement: Boolean,
        offset: Int
    ): Int? {
        // Outside STREAM style nothing is buffered or rendered, and the method returns null.
        if (streamStyle != StreamStyle.STREAM) {
            return null
        }
        // Taken before the new text is set, so it describes the previous layout.
        lastTotalLineCount = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.getLayout()?.lineCount ?: 0
        ALog.i("TypingLayout", "appendStreamText,text:$text,isIncrement:$isIncrement,curOffset:$offset" +
                ",lastTotalLineCount: $lastTotalLineCount,this:$this")

        if (isIncrement) {
            stringBuilder.append(text)
        } else {
            stringBuilder.clear()
            stringBuilder.append(text)
        }

        ALog.i("alice2", "appendStreamText,stringBuilder:$stringBuilder,stingBuilder length:" +
                "${stringBuilder.length},textLength:${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout?.text},this:$this")

        // The whole buffer is set again. onRenderFinished is posted, so it runs later on the UI
        // thread, after this call has returned.
        findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.setLaTeXText(stringBuilder.toString())
        post { onRenderFinished(this) }
        // Length of the layout's text at this moment plus the chunk length. For example, 120
        // laid-out characters and a 6-character chunk give 126. Null when there is no layout.
        return findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout?.text?.length?.plus(text.length)
    }

    /**
     * New text can reflow earlier lines, so the line and height state is rebuilt from the reveal
     * point curOffset + 1. It skips this once the view is in RICHTEXT style.
     */
    private fun onRenderFinished(view: TypingLayout) {
        if (view.streamStyle == StreamStyle.RICHTEXT) {
            ALog.i("TypingLayout", "流完仍触发了updateVariableAfterRender")
            return
        }
        view.updateLastLineVariable(curOffset+1)
    }

    override fun getStreamTextView(): TextView? {
        return findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)
    }

    /** The markdown view the text streams into, for callers that set its width or table style. */
    val richTextView: MarkdownTextView?
        get() = findCachedView(R.id.stuffix_tv_message)

    /**
     * 更新当前显示索引，触发动画显
     */
    fun updateShowingIndex(index: Int) {
        // Each real advance makes the loading animation invisible and restarts the 500 ms timer,
        // so the animation comes back only after half a second without progress. This happens
        // before the style check, so it also runs outside STREAM style.
        if (curOffset == index) {
            ALog.i("TypingLayout", "same index: updateShowingIndex index:$index,curOffset:$curOffset return")
            return
        }
        cancelLoadingTimeout()
        showLoadingView()
        startLoadingTimeout()
        ALog.i("TypingLayout", "updateShowingIndex index:$index,realLength:${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout?.text?.length},realLineCount:${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout?.lineCount},streamStyle:$streamStyle")
        if (streamStyle != StreamStyle.STREAM) {
            return
        }

        curOffset = index
        updateMaskView(index)
    }

    /**
     * 更新Mask效果，更新遮罩effect，添加方块
     */
    private fun updateMaskView(index: Int) {
        // Reveals characters 0..index. The mask moves to the start of character index + 1 on
        // curStreamLine, and the container is clipped to the bottom of that line. Any throwable is
        // caught, logged and sent as a typingLayout_error APM event with the index, the line state
        // and the device id.
        try {
            val textLength = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.length ?: 0
            ALog.d(
                "TypingLayout", "updateMaskView curOffset: $index,textLength:$textLength,style:$streamStyle" +
                        " ,curStreamLine: $curStreamLine, lastTotalLineCount: $lastTotalLineCount}"
            )
            val layout = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout ?: return
            // An index at or past the end of the text changes nothing.
            if (index >= textLength) return
            if (streamStyle == StreamStyle.STREAM) {
                val nextOffset = index + 1
                ALog.i(
                    "TypingLayout", "updateMaskView valid: nextOffset:$nextOffset, textLength: $textLength" +
                            ", curStreamLine: $curStreamLine, lastTotalLineCount: $lastTotalLineCount，lineEnd:${layout.getLineEnd(curStreamLine)}"
                )
                // index is the last character of curStreamLine.
                if (nextOffset == layout.getLineEnd(curStreamLine)) {
                    val textLength = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.length ?: 0
                    ALog.d(
                        "TypingLayout",
                        "updateMaskView换行或行内最后一个字符, nextOffset: $nextOffset, lineEnd:${layout.getLineEnd(
                            curStreamLine
                        )}，textLength: ${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.length}, curStreamLine: $curStreamLine, totalLineCount: $lastTotalLineCount"
                    )
                    // True only when index is the final character of the text and that character
                    // is a newline. For example, with text ab followed by a newline and index 2,
                    // nextOffset 3 equals the length and the last character is the newline.
                    val isCompleteSentence =
                        nextOffset == findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.run {
                            text.length
                        } ?: 0 && findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.getOrNull(textLength - 1) == '\n'
                    // On the text's last character, when it is not a newline, the reveal stays on
                    // this line. The mask parks at the line's right end, since there is no next
                    // character to measure.
                    if (nextOffset == findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.length ?: 0 && !isCompleteSentence) {
                        Log.d("TypingLayout", "updateMaskView最后一个字符,nextOffset:$nextOffset,textLength:$textLength," +
                                "char:${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.getOrNull(textLength - 1)},curStreamLine:$curStreamLine")
                        val nextCharStartX = layout.getLineWidth(curStreamLine)
                        updateMaskViewParams(nextCharStartX)
                        updateBlocks(layout, curStreamLine, nextCharStartX, index)
                    } else {
                        ALog.d("TypingLayout", "updateMaskView cusStream自增,nextOffset:$nextOffset,textLength:$textLength," +
                                "char:${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.getOrNull(textLength - 1)},curStreamLine:$curStreamLine")
          
                        val nextCharStartX = layout.getPrimaryHorizontal(nextOffset)
                        val cacheCurStreamLine = curStreamLine
                        curStreamLine += 1
                        accumulateHeight += lastLineHeight
                        lastLineHeight = layout.getLineBottom(curStreamLine) - layout.getLineTop(curStreamLine)
                        updateMaskViewParams(nextCharStartX)
                        // The block covers the line just left, from the previous reveal point to
                        // the full width of that line's text.
                        updateBlocks(layout, cacheCurStreamLine, layout.getLineWidth(cacheCurStreamLine), index)
                        updateContainerHeight(accumulateHeight + lastLineHeight)
                    }
                } else {
                    ALog.d(
                        "TypingLayout", "updateMaskView擦除当前字符,nextOffset: $nextOffset, " +
                                "textLength: ${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.length}" +
                                ", curStreamLine: $curStreamLine, totalLineCount: $lastTotalLineCount"
                    )
                    // index jumped past the end of curStreamLine, for example when several
                    // characters are revealed at once. The line is found again from the offset,
                    // and the height state is read from the layout instead of accumulated.
                    if (nextOffset > layout.getLineEnd(curStreamLine)) {
                        val r = Rect()
                        curStreamLine = layout.getLineForOffset(nextOffset)
                        layout.getLineBounds(curStreamLine, r)
                        lastLineHeight = r.height()
                        accumulateHeight = layout.getLineTop(curStreamLine)
                        
                        ALog.d("TypingLayout", "updateMaskView nextOffset超出当前行末，" +
                                "lastLineHeight: $lastLineHeight，accumulateHeight: $accumulateHeight， " +
                                "curStreamLine: $curStreamLine")
                        updateContainerHeight(
                            accumulateHeight + lastLineHeight
                        )
                        val nextCharStartX = layout.getPrimaryHorizontal(nextOffset)
                        updateMaskViewParams(nextCharStartX)
                        updateBlocks(layout, curStreamLine, nextCharStartX, index)
                    } else {
                        // Normal case inside the line: the mask moves to the next character's x
                        // and a block covers the span just revealed.
                        val nextCharStartX = layout.getPrimaryHorizontal(nextOffset)
                        updateMaskViewParams(nextCharStartX)
                        updateBlocks(layout, curStreamLine, nextCharStartX, index)
                        // 行高变化超过 25% 时才更新容器高度
                        val newHeight = layout.getLineBottom(curStreamLine) - layout.getLineTop(curStreamLine)
                        // A zero lastLineHeight means no height is known yet. The container is set
                        // to accumulateHeight alone, and lastLineHeight stays 0.
                        if (lastLineHeight == 0) {
                            ALog.i("TypingLayout", "updateMaskView lastLineHeight= 0,updateContainerHeight,accumulateHeight:$accumulateHeight")
                            updateContainerHeight(
                                accumulateHeight + lastLineHeight
                            )
                        } else {
                            // Relative growth of the line. 40 to 60 px gives 0.5 and resizes; 40
                            // to 48 gives 0.2 and only records 48. A shrinking line gives a
                            // negative value and never resizes.
                            val radio = ((newHeight - lastLineHeight).toFloat() / lastLineHeight.toFloat())
                            lastLineHeight = newHeight
                            ALog.i("TypingLayout", "updateMaskView radio:$radio")
                            if (radio > 0.25) {
                                ALog.i("TypingLayout", "updateMaskView radio>0.25 updateContainerHeight")
                                updateContainerHeight(accumulateHeight + lastLineHeight)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ALog.e("TypingLayout", "updateMaskView error:${e.message}")
            val jsonObject = JSONObject()
            jsonObject.put("error_func", "updateMaskView")
            jsonObject.put("error_msg", ":${e.message}")
            jsonObject.put(
                "did",
                ServiceLookup.getService(AppInfoService::class)?.getDeviceId()
            )
            jsonObject.put("error_info", "index:$index,textLength:" + findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.length
                     + " ,curStreamLine: $curStreamLine, lastTotalLineCount: $lastTotalLineCount" +
                    ",realLineCount:${findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout?.lineCount}"
            )
            ApmTracker.trackEvent("typingLayout_error", jsonObject, null, null)
        }
    }

    /**
     * 更新 LaTeX view Y轴坐标
     *
     * @param index 显示的index
     */
    fun updateLastLineVariable(index: Int) {
        // Recomputes curStreamLine, accumulateHeight and lastLineHeight from the layout for the
        // given offset, resizes the container and moves the mask. An index past the end is clamped
        // to the text length; for example, 50 on a 42-character text uses 42.
        ALog.i("TypingLayout", "updateLastLineVariable:" +
                "totalLineCount: $lastTotalLineCount， curStreamLine: $curStreamLine,index:$index")
        val layout = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout ?: return
        val textLength = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.text?.length ?: 0
        val nextOffset = index.takeIf { it <= textLength } ?: (textLength - 0).coerceAtLeast(0)
        val r = Rect()
        curStreamLine = layout.getLineForOffset(nextOffset)
        ALog.i("TypingLayout", "updateLastLineVariable curStream更新，curOffset: $nextOffset，" +
                "textLength:$textLength" +
                ""
                + " curStreamLine: $curStreamLine,lastTotalLineCount:$lastTotalLineCount")
        layout.getLineBounds(curStreamLine, r)
        lastLineHeight = r.height()
        accumulateHeight = layout.getLineTop(curStreamLine)
        ALog.d(
            "TypingLayout", "updateLastLineVariable:，lastLineHeight: $lastLineHeight，accumulateHeight: " +
                    "$accumulateHeight， " +
                    "curStreamLine: $curStreamLine"
        )
        updateContainerHeight(
            accumulateHeight + lastLineHeight
        )
        ALog.i("TypingLayout", "curStreamLine:$curStreamLine,lastTotalLineCount:$lastTotalLineCount," +
                "lastLineHeight:$lastLineHeight")

        val nextCharStartX = layout.getPrimaryHorizontal(nextOffset)
        updateMaskViewParams(nextCharStartX)
        // Overwrites the current reveal point with the reflowed line and x, so the next block
        // starts where the mask now sits.
        if(enableMpcTyping) {
            layoutInfos.put(blockIndex, LayoutInfo(curStreamLine, nextCharStartX))
        }
    }

    /**
     * 更新容器高度
     *
     * @param finalHeight 最终高度
     */
    private fun updateContainerHeight(finalHeight: Int) {
        // finalHeight is either a layout-relative bottom without padding or WRAP_CONTENT.
        if (locateHeight == true) {
            return
        }
        ALog.i("TypingLayout", "updateContainerHeight height: $finalHeight,curStream:$curStreamLine,this:$this")
        val layoutParams = layoutParams
        var height = 0f
        val textView = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)
        val layout = textView?.layout
            // WRAP_CONTENT is written straight into the layout params, with no animation and no
            // line state.
            if (finalHeight == LayoutParams.WRAP_CONTENT) {
                layoutParams.height = finalHeight
            } else {
                // On every line but the layout's last, the extra spacing from
                // lineSpacingMultiplier is removed. Font spacing 40 with multiplier 1.5 removes 20
                // px, so paddings 8 and 8 with finalHeight 120 give a target of 116.
                if (layout != null && curStreamLine != layout.lineCount - 1) {
                    height = findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.paint?.getFontMetricsInt(null)
                        ?.times((lineSpacingMultiplier - 1f)) ?: 0f
                }
                updateContainerSize(paddingBottom + finalHeight + paddingTop - height.toInt())
            }
        // In the Solution scene an unchanged finalHeight skips setLayoutParams.
        // updateContainerSize has already run in either case.
        if (scene == TypingScene.Solution) {
            if (lastContainerHeight == finalHeight) {
                return
            }
            lastContainerHeight = finalHeight
        }
        // Re-assigning the params requests a new layout.
        setLayoutParams(layoutParams)
    }

    /**
     * 更新容器大小
     *
     * @param next 下一个大小
     */
    private fun updateContainerSize(next: Int) {
        // In the Solution scene, where the mask moves by translation, the mask is kept exactly one
        // line tall.
        if (scene == TypingScene.Solution) {
            if (findCachedView<FrameLayout>(R.id.stream_mask_view)!!.height != lastLineHeight) {
                findCachedView<FrameLayout>(R.id.stream_mask_view)!!.setHeight(lastLineHeight)
            }
        }

        // Stored before any branch, so a running animation's end callback snaps to the newest
        // target.
        containerHeight = next
        val oldHeight = height
        // Shrinking is applied at once, without animation.
        if (oldHeight > next) {
            setHeight(next)
            return
        }

        // Growth during a running animation retargets it from its current value instead of
        // restarting from the view's height.
        if (curHeightAnim?.getAnimator()?.isRunning() == true) {
            updateContainerAnim(oldHeight, next)
            return
        }
        curHeightAnim?.cancel()
        // Linear animation from the current height. For example, 100 to 150 px runs for 55 ms and
        // sets the height on every frame.
        curHeightAnim = build {
            setValues(intArrayOf(oldHeight, next))
            setDuration(calcAnimDuration(oldHeight, next))
            setInterpolator(LinearInterpolator())
            setUpdateListener {
                (it as? Int)?.let {
                    setHeight(it)
                }
            }
            onEnd = {
                containerHeight?.apply { setHeight(this) }
            }
        }.apply { start() }
    }

    /**
     * Restarts the running animator from its current value to next. The new interpolator blends
     * the old one with linear by the fraction already played: at 0.4 it is 60% old and 40% linear.
     * The duration follows calcAnimDuration on the remaining distance, and oldHeight appears only
     * in the log.
     */
    private fun updateContainerAnim(oldHeight: Int, next: Int) {
        val animator: ValueAnimator? = curHeightAnim?.getAnimator() as ValueAnimator?
        animator?.let {
            val curFraction = animator.animatedFraction
            val curValue = animator.animatedValue as Int
            ALog.i("bob","updateContainerAnim: anim is running $oldHeight, $curValue, $next")
            val valuesEvaluator =
                CrossfadeInterpolator(
                    animator.interpolator,
                    LinearInterpolator(),
                    curFraction
                )
            it.cancel()
            it.setIntValues(curValue, next)
            it.interpolator = valuesEvaluator
            it.duration = calcAnimDuration(curValue, next)
            it.start()

        }
    }

    /**
     * 1.1 ms per pixel of change in either direction, with the fraction truncated. For example,
     * 300 to 200 gives 110 ms.
     */
    fun calcAnimDuration(oldHeight: Int, next: Int): Long {
        val newDuration = abs(next - oldHeight).toFloat() * 1.1
        return newDuration.toLong()
    }

    /**
     * 更新动画框
     *
     * @param layout 布局
     * @param line 行
     * @param startCharX 起始字符X
     * @param index 索引
     */
    private fun updateBlocks(layout: Layout, line: Int, startCharX: Float, index: Int) {
        // 仅在开启 MPC 打字时更新
        if(!enableMpcTyping) return
        val maskView = alphaView ?: return   // 动画框
        // Does nothing while the animation view has no parent.
        maskView.parent ?: return
        if (maskView.visibility != VISIBLE) {
            maskView.show()
        }
        if (blockIndex == 0 && layoutInfos.get(blockIndex) == null) {
            layoutInfos.put(blockIndex, LayoutInfo(0, 0f))
        }
        // 拿缓存好的 LayoutInfo 信息
        val startLayoutInfo = layoutInfos.get(blockIndex) ?: return
        // 算出需要显示动画的框
        val blocks = mutableListOf<AnimBlock>()
        if (startLayoutInfo.line == line) {
            // 没有换行
            blocks.add(buildBlock(layout, startLayoutInfo.charStartX, startCharX, line, blockIndex))
        } else {
            // 换行
            for (i in startLayoutInfo.line..line) {
                when (i) {
                    startLayoutInfo.line -> { // 第一行
                        blocks.add(buildBlock(layout, startLayoutInfo.charStartX, maskView.width.toFloat(), i, blockIndex))
                    }
                    line -> { // 最后一行
                        blocks.add(buildBlock(layout, 0f, startCharX, i, layout.getLineStart(i)))
                    }
                    else -> {
                        blocks.add(buildBlock(layout, 0f, maskView.width.toFloat(), i, layout.getLineStart(i)))
                    }
                }
            }
        }
        // All blocks are queued on the animation view and then started together.
        blocks.forEach { block ->
            maskView.appendLineBlock(AlphaLineAnimationView.LineBlock(block.line, block.rect), block.line)
        }
        maskView.startAll()
        // 缓存上一次位置信息
        layoutInfos.put(index, LayoutInfo(line, startCharX))
        blockIndex = index
    }

    /**
     * Layout coordinates begin below the text view's top padding, so paddingTop is added to both
     * vertical edges. The x values are used as given.
     */
    private fun buildBlock(layout: Layout, startCharX: Float, nextCharStartX: Float, lineIndex: Int, offset: Int): AnimBlock {
        return AnimBlock(
            RectF(
                startCharX,
                layout.getLineTop(lineIndex).toFloat() + paddingTop,
                nextCharStartX,
                layout.getLineBottom(lineIndex).toFloat() + paddingTop
            ),
            lineIndex,
            offset
        )
    }

    /**
     * 更新蒙层样式
     *
     * @param nextCharStartX 下一个字符起始X
     */
    private fun updateMaskViewParams(nextCharStartX: Float?) {
        // The Solution scene moves the mask with translationX/Y, which needs no relayout. Other
        // scenes set marginStart and topMargin and re-assign the params. A null x leaves the
        // horizontal position and the fade image untouched.
        val layoutParams =
            findCachedView<FrameLayout>(R.id.stream_mask_view)?.layoutParams as? MarginLayoutParams
        ALog.i("TypingLayout", "updateMaskViewParams marginStart: $nextCharStartX, " +
                "marginTop:$accumulateHeight, " +
                "height: ${layoutParams?.height}")
        nextCharStartX?.let {
            if (scene == TypingScene.Solution) {
                findCachedView<FrameLayout>(R.id.stream_mask_view)!!.translationX = it
            } else {
                layoutParams?.marginStart = it.toInt()
            }
            //超出最大宽度
            if (nextCharStartX.toInt() + dpToPx(52) > width) {
                findCachedView<ImageView>(R.id.iv_fade_out)?.let { makeInvisible(it) }
                if (findCachedView<TutorLottieAnimationView>(R.id.stream_star_lottie)?.isShown == true) {
                    findCachedView<TutorLottieAnimationView>(R.id.stream_star_lottie)?.let { makeInvisible(it) }
                }
            } else {
                findCachedView<ImageView>(R.id.iv_fade_out)?.show()
            }
        }
        if (scene == TypingScene.Solution) {
            findCachedView<FrameLayout>(R.id.stream_mask_view)!!.translationY = accumulateHeight.toFloat()
        } else {
            layoutParams?.topMargin = accumulateHeight
            findCachedView<FrameLayout>(R.id.stream_mask_view)?.layoutParams = layoutParams
        }
    }

    /**
     * 启动加载超时
     */
    private fun startLoadingTimeout() {
        // Each call replaces the stored job. Callers in this class cancel the previous one first,
        // through resetStreamState or updateShowingIndex.
        loadingTimeoutJob = scope.safeLaunch {
            delay(500) // 500ms 没出新的字，认为渲染慢了，显示Loading
            checkLoadingVisible()
        }
    }

    /**
     * 取消加载超时
     */
    private fun cancelLoadingTimeout() {
        loadingTimeoutJob?.cancel()
        loadingTimeoutJob = null
    }

    /**
     * 检查加载视图是否可见
     */
    fun checkLoadingVisible() {
        // Shows the loading animation unless the buffered text already contains a closing loading
        // or reload tag.
        if (!hasLoadingTag()) {
            findCachedView<TutorLottieAnimationView>(R.id.stream_star_lottie)?.show()
        }
    }

    /**
     * 是否有 Loading 标记
     *
     * @return 是否有 Loading 标记
     */
    private fun hasLoadingTag(): Boolean {
        return stringBuilder.contains("</loading>") || stringBuilder.contains("</reload>")
    }

    /**
     * 将加载视图设为不可见
     */
    private fun showLoadingView() {
        findCachedView<TutorLottieAnimationView>(R.id.stream_star_lottie)?.let { makeInvisible(it) }
    }

    /**
     * The whole buffer, which can run ahead of both the layout and the revealed part.
     */
    fun getStreamText() :String{
        return stringBuilder.toString()
    }

    /**
     * Length of the laid-out text; 0 when there is no layout yet.
     */
    fun getTextLength() : Int{
        return findCachedView<MarkdownTextView>(R.id.stuffix_tv_message)?.layout?.text?.length ?: 0
    }

    override fun setScene(scene: TypingScene) {
        this.scene = scene
    }

    override fun reset() {
    }

    // 缓存 findViewById 的结果
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Only hits are cached, so a missing id is searched again on every call. The cast is
        // unchecked, so asking for the wrong type fails where the result is used, not here.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    /**
     * Weighted mix of two interpolators: weight 0 gives from, weight 1 gives to. With weight 0.25
     * and a fraction of 0.8, where from returns 0.64 and to returns 0.8, the result is 0.68.
     */
    class CrossfadeInterpolator(
        private val from: TimeInterpolator,
        private val to: TimeInterpolator,
        private val weight: Float
    ) : TimeInterpolator {
        override fun getInterpolation(fraction: Float): Float {
            return from.getInterpolation(fraction) * (1 - weight) + to.getInterpolation(fraction) * weight
        }

    }

    companion object {
    }

}
