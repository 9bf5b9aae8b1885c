/*
 * Hosts a Markdown/LaTeX text view that shows text either as a live stream or as finished rich
 * text. While streaming, a mask strip tracks the end of the last rendered line. Construction
 * inflates the child views, reads the styled attributes and then hooks the text view's next-frame
 * callback. Callers start with startStream, feed chunks through appendStreamText, and finish with
 * stopStream or setRichText. After each rendered frame the mask's height and horizontal position
 * are recomputed from the text layout's last line, and attach and detach toggle both a scroll
 * listener and the flag that halts that work.
 */
package com.edu.tutor.guix.stream

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MarkdownStreamNewLayout : FrameLayout, IStreamTextViewProvider {
    /**
     * Read from the style resource and applied to both the text view and the mask layout, so the
     * mask sits at the same vertical offset as the text.
     */
    private var paddingTop = 0

    private var paddingBottom = 0

    /**
     * Set only by setMaxContentLine and never cleared here; while false the layout listener
     * returns immediately.
     */
    private var maxLineLimited = false
    /**
     * Public flag set on detach and cleared on attach; the frame callback checks it so no mask
     * work runs on a detached view.
     */
    @JvmField var isDetached = false
    private var isStreaming = false

    private var lottieAnimationFile: String? = null
    private var lottieImageFolder: String? = null
    /**
     * Values cached from the previous mask update, starting at 0; new values are compared against
     * them so height and translation are reapplied only when they change.
     */
    private var lastLineHeight =
        0
    private var maskTargetWidth =
        0
    private var maskTargetMarginStart =
        0

    /**
     * Runs on each layout of the text view while attached, keeping the newest lines visible when
     * the line count is capped. Example: if getLineTop(lineCount) is 500 and the view height is
     * 300, it scrolls by 200. If the text fits, maxScroll is 0 or less and the scroll resets to
     * the top.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if(!maxLineLimited) {
            return@OnLayoutChangeListener
        }

        val tv = v as? TextView ?: return@OnLayoutChangeListener
        val maxScroll = tv.layout.getLineTop(tv.lineCount)-tv.height
        if (maxScroll>0) {
            tv.scrollTo(0,maxScroll)
        } else {
            tv.scrollTo(0, 0)
        }
    }

    var streamStyle = StreamStyle.DEFAULT
        private set

    private var lineSpacingMultiplier = 1.0F

    var streamStatus = StreamStatus.DEFAULT
        private set

    private val textBuilder = StringBuilder()

    /**
     * -1 means no fixed height; any other value is forced onto the text view in initView.
     */
    private var fixedHeight = -1


    /**
     * Pixel overlap: the mask starts this far left of the last line's end and is this much wider.
     * Defaults to 60 dp and is replaced by the attribute at index 10.
     */
    private var maskOffset = UiUtils.dpToPx(60);

    /**
     * Invoked on the main thread after each rendered frame, before the streaming check, so it also
     * fires in rich-text mode.
     */
    var markdownSetTextCallBack: (() -> Unit)? = null

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation must come first, because applyAttributes and initView look up the children by
        // id; a missing child makes those settings silently do nothing.
        LayoutInflater.from(context).inflate(R.layout.latex_stream, this, true)

        val a = context.obtainStyledAttributes(
            attrs, R.styleable.TutorStreamLayout, defStyleAttr, 0
        )

        applyAttributes(a)
        // Runs after applyAttributes because it reads fixedHeight and the lottie paths set there.
        initView()
    }

    private fun initView() {
        val latexTextView = findViewById<MarkdownTextView>(R.id.markdown_stream)
        // Work is launched in the view tree's lifecycle scope; with no lifecycle owner nothing
        // runs, including markdownSetTextCallBack.
        latexTextView?.setNextFrameCallback {
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
                markdownSetTextCallBack?.invoke()
                logInfo("nextFrameCallback streamStyle=${streamStyle} streamStatus=${streamStatus} isOnDetach=${isDetached}")
                if (streamStyle == StreamStyle.STREAM && streamStatus == StreamStatus.PLAYING) {
                    if (isDetached) {
                        return@launch
                    }
                    updateVariableAfterRender()
                }
            }
        }

        if (fixedHeight != -1) {
            findViewById<MarkdownTextView>(R.id.markdown_stream)?.height = fixedHeight
        }

        // The lottie view replaces the left image only when both folder and file are given.
        // playLottie and getLottieView rely on that visibility.
        if (lottieAnimationFile != null && lottieImageFolder != null) {

            findViewById<ImageView>(R.id.stream_mask_view_left)?.hide()

            findViewById<TutorLottieAnimationView>(R.id.stream_mask_view_lottie)?.apply {
                show()
                setImageAssetsFolder(lottieImageFolder)
                setAnimation(lottieAnimationFile)
            }
        }
    }

    private fun applyAttributes(a: TypedArray) {
        // Attributes are read by raw index; a missing style resource yields -1, which skips
        // setLatexViewAttrs.
        val defaultStyle = a.getResourceId(5, -1)

        if (defaultStyle != -1) {
            setLatexViewAttrs(defaultStyle)
        }

        // Streaming is the default when the attribute is absent, and the mask layout is shown or
        // hidden to match.
        if (a.getBoolean(11, true)) {
            streamStyle = StreamStyle.STREAM
            findViewById<LinearLayout>(R.id.stream_layout)?.show()
        } else {
            streamStyle = StreamStyle.RICHTEXT
            findViewById<LinearLayout>(R.id.stream_layout)?.hide()
        }

        val maskBackground = a.getColor(9, -1)
        // hasValue decides, not the -1 default, so an explicitly set color whose int value is -1
        // is still applied.
        if (a.hasValue(9)) {
            setMaskBG(maskBackground)
        }

        lottieImageFolder = a.getString(8)
        lottieAnimationFile = a.getString(7)
        fixedHeight = a.getDimensionPixelSize(4, -1)
        maskOffset = a.getDimensionPixelSize(10, UiUtils.dpToPx(60))

        a.recycle()
    }

    private fun setLatexViewAttrs(@StyleRes resId: Int) {
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.setTextAppearance(resId)
        // Reads the same styleable directly from the style resource, so one style supplies text
        // appearance, padding and line spacing.
        val defaultStyles = context.obtainStyledAttributes(resId, R.styleable.TutorStreamLayout)
        paddingTop = defaultStyles.getDimensionPixelSize(0, 0)
        paddingBottom = defaultStyles.getDimensionPixelSize(1, 0)
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.setPadding(0, paddingTop, 0, paddingBottom)
        findViewById<LinearLayout>(R.id.stream_layout)?.setPadding(0, paddingTop, 0, paddingBottom)
        lineSpacingMultiplier = defaultStyles.getFloat(3, 1.0F)
        defaultStyles.recycle()
        // Extra spacing is 0 and only the multiplier applies; the default of 1.0 keeps normal
        // spacing.
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.setLineSpacing(0F, lineSpacingMultiplier)
        logInfo("initAttr paddingTop: $paddingTop, paddingBottom: $paddingBottom, lineSpacingMultiplier: $lineSpacingMultiplier")
    }

    /**
     * Returns early without changes when a view or the text layout is missing, which can happen
     * before the first measure. Empty text hides the mask.
     */
    fun updateVariableAfterRender() {
        val markdownTextView = findViewById<MarkdownTextView>(R.id.markdown_stream)
        val maskView = findViewById<LinearLayout>(R.id.stream_layout)
        if(markdownTextView == null || maskView == null) {
            logError("updateVariableAfterRender markdownTextView is null")
            return
        }

        val layout = markdownTextView.layout ?: run {
            logError("updateVariableAfterRender markdownTextView.layout is null")
            return
        }
        if (layout.lineCount == 0) {
            maskView.hide()
        } else {
            maskView.show()
            //最后一行最后一个字符的left坐标，换行之后文字缩进的宽度也算上了
            val textLastLineWidthFloat = layout.getLineWidth(layout.lineCount - 1)

            val lastLineHeight =
                layout.getLineBottom(layout.lineCount - 1) - layout.getLineTop(layout.lineCount - 1)

            val textLastLineStandardWidth = textLastLineWidthFloat.toInt()

            val parentTotalWidth = width

            // Example: width 1000, last line width 700.6, maskOffset 180 gives a width of (1000 -
            // 700.6 + 180).toInt() = 479 and a start of 700 - 180 = 520. A last line of 100 would
            // give a start of -80, which is clamped to 0 below.
            var maskTargetWidth = (parentTotalWidth - textLastLineWidthFloat + maskOffset).toInt()
            var maskTargetMarginStart = (textLastLineStandardWidth - maskOffset).toInt()

            // Keeps the width within 0 to the parent's width.
            when {
                maskTargetWidth < 0 -> {
                    maskTargetWidth = 0
                }
                maskTargetWidth > parentTotalWidth -> {
                    maskTargetWidth = parentTotalWidth
                }
            }

            maskTargetMarginStart = maskTargetMarginStart.takeIf { it >= 0 } ?: 0

            logInfo("lastLineHeight$lastLineHeight  textLastLineWidthFloat=$textLastLineWidthFloat  parentTotalWidth=$parentTotalWidth" +
                    "  maskTargetWidth=$maskTargetWidth  maskTargetMarginStart=$maskTargetMarginStart")

            // height 和 width 都未变化，不重新执行
            val layoutParams = maskView.layoutParams
            if (layoutParams == null) {
                logError("MaskView has no LayoutParams.")
                return
            }

            // Reassigning layoutParams requests a new layout, so it is skipped when the height is
            // unchanged, avoiding a layout pass every frame.
            if (this.lastLineHeight != lastLineHeight) {
                layoutParams.height = lastLineHeight
                maskView.layoutParams = layoutParams
            } else {
                logInfo("height && width no change，no need to layout")
            }

            // start 未变化，不重新执行
            if (this.maskTargetMarginStart != maskTargetMarginStart) {
                // Moves the mask with translation rather than margins, so no layout pass is
                // needed.
                maskView.translationX = maskTargetMarginStart.toFloat()
            } else {
                logInfo("start value no change，no need to layout")
            }

            // Cached only after both comparisons, so the next frame compares against this frame's
            // values.
            this.lastLineHeight = lastLineHeight
            this.maskTargetWidth = maskTargetWidth
            this.maskTargetMarginStart = maskTargetMarginStart
        }
    }

    fun logInfo(message: String) {
        ALog.i("MarkdownStreamNewLayout", "$message")
    }

    private fun logError(message: String) {
        ALog.e("MarkdownStreamNewLayout", "$message")
    }

    /**
     * Any style other than STREAM hides the mask.
     */
    private fun applyStreamStyle(style: StreamStyle) {
        streamStyle = style
        when (style) {
            StreamStyle.STREAM -> {
                findViewById<LinearLayout>(R.id.stream_layout)?.show()
            }
            else -> {
                findViewById<LinearLayout>(R.id.stream_layout)?.hide()
            }
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetached = true
        // Paired with onAttachedToWindow, so the layout listener is registered only while
        // attached.
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isDetached = false
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Plays only when initView made the lottie view visible.
     */
    private fun playLottie() {
        findViewById<TutorLottieAnimationView>(R.id.stream_mask_view_lottie)?.let { lottieView ->
            if (lottieView.visibility == View.VISIBLE) {
                lottieView.playAnimation()
            }
        }
    }

    /**
     * Also makes the text view non-interactive: disabled, with no movement method and no
     * scrollbar. Scrolling is then driven only by layoutChangeListener, which this flag activates.
     */
    fun setMaxContentLine(limitedNum: Int) {
        maxLineLimited = true
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.apply {
            this.isVerticalScrollBarEnabled = false
            this.isEnabled = false
            this.movementMethod = null
            this.maxLines = limitedNum
        }
    }

    fun setMaskBG(bgColor: Int) {
        findViewById<ImageView>(R.id.stream_mask_view_left)?.background = ColorDrawable(bgColor)
        findViewById<View>(R.id.mask_shadow_view)?.background = ColorDrawable(bgColor)
    }

    fun endStreaming() {
        // 标记为非流式状态
        isStreaming = false
    }

    /**
     * Seeds the buffer but does not render it; the first render happens in appendStreamText.
     * Setting PLAYING is what lets chunks through.
     */
    override fun startStream(startType: StreamStartType, text: String, msgUUID: String) {
        isStreaming = true

        textBuilder.clear()
        textBuilder.append(text)

        applyStreamStyle(StreamStyle.STREAM)
        streamStatus = StreamStatus.PLAYING

        playLottie()
    }

    override fun stopStream() {
        logInfo("stopStream")
        setDefaultRichText()
    }

    /**
     * The whole buffer is re-rendered on each chunk. Example: after startStream("a"), appending
     * "b" with isAppend true renders "ab", and "c" with false renders "c". Chunks arriving outside
     * STREAM plus PLAYING, such as after a stop, are dropped.
     */
    override fun appendStreamText(textNew: String, isAppend: Boolean) {
        logInfo("appendStreamText, text:$textNew  isIncrement:$isAppend streamStyle=$streamStyle streamStatus=$streamStatus")
        if (streamStyle == StreamStyle.STREAM && streamStatus == StreamStatus.PLAYING) {
            if(isAppend) {
                textBuilder.append(textNew)
            } else {
                textBuilder.clear()
                textBuilder.append(textNew)
            }
            findViewById<MarkdownTextView>(R.id.markdown_stream)?.setLaTeXText(textBuilder.toString())
        }
    }

    override fun setRichText(text: String) {
        // 设置富文本需要结束流式展示
        logInfo("setRichText, text:$text")
        // Stops first so the mask is hidden. The text goes straight to the view and textBuilder is
        // left untouched.
        setDefaultRichText()
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.setLaTeXText(text)
    }

    /**
     * Shared by stopStream and setRichText; the rendered text stays in place.
     */
    fun setDefaultRichText() {
        logInfo("setDefaultRichText")
        streamStatus = StreamStatus.STOP
        isStreaming = false
        applyStreamStyle(StreamStyle.RICHTEXT)
    }

    override fun setContentStyle(@StyleRes resId: Int) {
        setLatexViewAttrs(resId)
    }

    override fun getStreamTextView(): TextView? = findViewById<MarkdownTextView>(R.id.markdown_stream)

    /**
     * Null when the lottie view is absent or not visible.
     */
    fun getLottieView(): TutorLottieAnimationView? {
        findViewById<TutorLottieAnimationView>(R.id.stream_mask_view_lottie)?.let { lottieView ->
            if (lottieView.visibility == View.VISIBLE) {
                return findViewById<TutorLottieAnimationView>(R.id.stream_mask_view_lottie)
            }
        }
        return null
    }

    fun isPlaying() = StreamStatus.PLAYING == streamStatus

    fun setForceNoAllowDispatch(isForceNoDispatch: Boolean) {
        findViewById<MarkdownTextView>(R.id.markdown_stream)?.setForceNoAllowDispatch(isForceNoDispatch)
    }

    companion object {

    }
}
