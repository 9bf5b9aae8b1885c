/*
 * Streamed text is revealed in a MarkdownTextView by growing the text view and its container to
 * the bottom of the line holding the last character. Newly added characters are faded in through
 * an overlay mask, and an animated star is parked after the last character. Each Streaming update
 * registers a one-shot pre-draw listener, which finds how much of the earlier text is unchanged,
 * builds or refreshes mask blocks for the rest, and calls onTypingIndexUpdate for the last index.
 * That call starts mask animations, restarts the star countdown, and moves the height either by
 * animation or directly. Finish or Stop releases the fixed heights and clears the mask, the star
 * and any pending callbacks; initView must run first, because the views held here are created
 * there.
 */
package com.bytedance.edu.tutor.typing.render

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.bytedance.edu.tutor.animation.dsl.buildStarted
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.performance.getSamePrefixLength2
import com.bytedance.edu.tutor.typing.performance.getSolutionSettings
import com.bytedance.edu.tutor.typing.performance.isLowPerformance
import com.bytedance.edu.tutor.typing.render.alpha2.AlphaAnimationView
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.ss.android.agilelogger.ALog
import kotlin.math.abs

/**
 * 打字机动画渲染策略。
 */
class TypingRenderStrategyForFlushMode : TypingRenderStrategy, ColorProvider {

    private var containerView: ViewGroup? = null
    private var textView: MarkdownTextView? = null
    /**
     * Last height applied or targeted, starting at 0; animateHeightTo reads it as the start value
     * of a new animation.
     */
    private var textViewHeight = 0
    private var maskView: AlphaAnimationView? = null
    private var starView: LottieAnimationView? = null

    /** 高度动画 */
    private var heightAnimator: AutoValueAnimator? = null

    /** 上一次渲染的文本index */
    private var lastIndex = 0

    /**
     * Read once at construction. When true, no mask blocks are built, the mask is never shown, and
     * height changes are set without animation.
     */
    private val lowPerformance = isLowPerformance()

    /**
     * Only the delayed star reveal is posted here, so each removeCallbacksAndMessages(null) drops
     * any pending reveal.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Text already covered by mask work; it is compared with the next streamed text to find where
     * changes begin, and it is replaced only at the end of renderTypingText.
     */
    var typingText: CharSequence = ""

    /**
     * Per-index cache of line and x positions. Entries from the first changed index onward are
     * invalidated before reuse, because new text can rewrap them.
     */
    val layoutInfo = TypingIndexLayoutInfo()

    /** 遮罩颜色 */
    private var maskColor = Color.WHITE

    /**
     * 低性能模式的字符数量上限，未配置时默认为1000
     */
    private val lowPerformanceCharCount: Int by lazy {
        // Computed once on first access; absent settings or a null field fall back to 1000.
        val solutionSettings = getSolutionSettings()
        solutionSettings?.typingV2LowPerformanceCharCount ?: 1000
    }

    /** 流式状态 */
    private var streamStatus: TypingStreamStatus = TypingStreamStatus.Initial

    override fun onAttach() {
        super.onAttach()
    }

    /**
     * The color is stored so that a mask created later in initView starts with it; an existing
     * mask is recolored and redrawn.
     */
    override fun setBackgroundColor(c: Int) {
        maskColor = c
        maskView?.setMaskColor(c)
        maskView?.invalidate()
    }

    override fun initView(container: ViewGroup, textView: MarkdownTextView) {
        containerView = container
        this.textView = textView
        // Height and lastIndex are reset so that a reused strategy starts a new stream from zero.
        textViewHeight = 0
        lastIndex = 0
        maskView = AlphaAnimationView(container.context).apply {
            setMaskColor(maskColor)
            container.addView(this, FrameLayout.LayoutParams(MATCH_PARENT, textViewHeight))
            visibility = View.GONE
        }
        starView = LottieAnimationView(container.context).apply {
            // The star loops until cancelled. Its 23 dp height is why updateStarPosition subtracts
            // 11.5 dp, which is half of it.
            repeatCount = ValueAnimator.INFINITE
            imageAssetsFolder = "stream_image"
            setAnimation("stream_star.json")
            container.addView(this, FrameLayout.LayoutParams(14.dpToPx(), 23.dpToPx()))
            visibility = View.GONE
        }
        // A height of 0 keeps the text hidden until updateTextViewHeight sets a line bottom.
        textView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, 0)
    }

    /**
     * 打字机流式显示开始
     *
     * 打字机开始前调用。
     */
    override fun onTypingTextUpdateReady(textView: MarkdownTextView, start: Int, text: CharSequence, status: TypingStreamStatus) {

    }

    override fun onTypingTextUpdateDone(textView: MarkdownTextView, start: Int, text: CharSequence, status: TypingStreamStatus) {
        // Stored first, so that the delayed star task sees the latest status.
        streamStatus = status
        if (status == TypingStreamStatus.Finish || status == TypingStreamStatus.Stop) {
            ALog.i(TAG, "TypingRenderStrategyForFlushMode, onTypingTextUpdateDone, typingStreamStatus: $streamStatus")
            // Fixed heights are replaced by WRAP_CONTENT, so the full text shows wherever the
            // height animation had reached.
            textView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            containerView?.setHeight(WRAP_CONTENT)
            mainHandler.removeCallbacksAndMessages(null)
            starView?.let {
                it.hide()
                it.cancelAnimation()
            }
            maskView?.cancelAll()
            maskView?.hide()
        } else if (status == TypingStreamStatus.Streaming) {
            // Positions need the layout of the text just set, so the work waits until the next
            // pre-draw.
            val observer = textView.viewTreeObserver
            observer.addOnPreDrawListener(
                StreamingPreDrawListener(
                    textView, observer, this, text, textView
                )
            )
        }
    }

    /**
     * 为新增字符生成遮罩并记录当前文本
     */
    fun renderTypingText(view: MarkdownTextView, charSequence: CharSequence, start: Int) {
        // Every character from start to the end gets a new mask block; on the first text, start is
        // 0.
        for (i in start until charSequence.length) {
            renderCharMask(view, i)
        }
        // 重新计算起始位置前3个字符的遮罩
        if (start < typingText.length - 1) {
            val syncPos = start - 3
            for (i in syncPos.coerceAtLeast(0) until start) {
                layoutInfo.invalidate(i) // 使该字符的布局缓存失效
                renderCharMaskTail(view, i) // 更新该字符的遮罩区域
            }
        }
        // Stored after the masks, so that the next pre-draw comparison starts from this text.
        typingText = charSequence
    }

    /**
     * 生成遮罩
     */
    private fun renderCharMask(view: MarkdownTextView, pos: Int) {
        if (lowPerformance) {
            return
        }
        val layout = view.layout ?: return
        // This local shadows the field and holds the cached positions for pos.
        val layoutInfo = layoutInfo.getLayoutInfo(layout, pos)
        val y0 = layoutInfo.lineTop
        val y1 = layoutInfo.lineBottom
        val x0 = layoutInfo.charStartX
        // The block spans the line's top to bottom, and horizontally from the character's start x
        // across the width from computeCharWidth; the line's start and end are passed along with
        // it.
        maskView?.let { alphaView ->
            alphaView.appendAnimationBlock(
                AlphaAnimationView.AlphaBlock(
                    pos,
                    RectF(x0, y0.toFloat(), x0 + computeCharWidth(view, pos, x0, layoutInfo), y1.toFloat()),
                    layout.text.getOrNull(pos)
                ),
                layoutInfo.lineStart,
                layoutInfo.lineEnd
            )
        }
    }

    /**
     * 更新已有字符遮罩的区域
     * @param view 文字view
     * @param start 字符位置
     */
    private fun renderCharMaskTail(view: MarkdownTextView, start: Int) {
        if (lowPerformance) {
            return
        }
        val layout = view.layout ?: return
        val layoutInfo = layoutInfo.getLayoutInfo(layout, start)
        val y0 = layoutInfo.lineTop
        val y1 = layoutInfo.lineBottom
        val x0 = layoutInfo.charStartX
        // Builds the same rectangle as renderCharMask, but for an index that already has a block,
        // and without line bounds.
        maskView?.let { alphaView ->
            alphaView.updateBlockRect(
                AlphaAnimationView.AlphaBlock(
                    start,
                    RectF(x0, y0.toFloat(), x0 + computeCharWidth(view, start, x0, layoutInfo), y1.toFloat()),
                    character = layout.text.getOrNull(start),
                )
            )
        }
    }

    /**
     * 打字机流式显示进行中，显示一个字符
     */
    fun onTypingIndexUpdate(view: MarkdownTextView, start: Int) {
        // Without a layout there are no positions, so the whole update, including lastIndex, is
        // skipped.
        val layout = view.layout ?: return
        val layoutInfo = layoutInfo.getLayoutInfo(layout, start)
        val line = layoutInfo.line
        val lineTop = layoutInfo.lineTop
        val lineBottom = layoutInfo.lineBottom
        val charStartX = layoutInfo.charStartX
        ALog.i(TAG, "TypingRenderStrategyForFlushMode, onTypingIndexUpdate, char: ${view.text.getOrNull(start)}, index: $start, line: $line, typingMaskStartX: $charStartX, lineTop: $lineTop")
        // lastIndex is 0 right after initView, so the mask is shown on the first update of a
        // stream.
        if (lastIndex == 0 && !lowPerformance) {
            maskView?.show()
        }
        if (!lowPerformance && maskView?.visibility == View.VISIBLE) {
            // start is the last index of the current text, so blocks are animated up to the newest
            // character.
            maskView?.startAnimationsUpTo(start)
        }
        showLoadingStarDelayed()
        // The target is the bottom of the last character's line. It is animated only outside low
        // performance and below lowPerformanceCharCount; with the default of 1000, a
        // 1200-character text jumps directly.
        updateTextViewHeight(lineBottom, !lowPerformance && layout.text.length < lowPerformanceCharCount)
        // The star goes at the right edge of the last character, level with its line's top.
        updateStarPosition(
            PointF(
                charStartX + computeCharWidth(view, start, charStartX, layoutInfo),
                lineTop.toFloat()
            ),
            lineBottom - lineTop
        )
        lastIndex = start
    }

    private fun computeCharWidth(view: MarkdownTextView, pos: Int, x0: Float, layoutInfo: TypingIndexLayoutInfo.LayoutInfo): Float {
        // Width runs to the next character's start x, unless this is the view's last character or
        // the last on its line, where it runs to the line width. For example, charStartX 40 with
        // the next at 52 gives 12, and the last character on a line of width 300 gives 260.
        return if (pos < view.length() - 1 && pos != layoutInfo.lineEnd - 1) {
            layoutInfo.followingCharStartX - x0
        } else {
            layoutInfo.lineWidth - x0
        }
    }

    /**
     * 更新TextView高度
     * @param height 总高度
     */
    private fun updateTextViewHeight(height: Int, animation: Boolean) {
        // An unchanged height causes no layout change, animation or log.
        if (textViewHeight == height) {
            return
        }
        // 遮罩可见时同步其高度
        if (maskView?.visibility == View.VISIBLE) {
            // The mask is resized only while visible; a hidden mask keeps its old height.
            maskView?.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, height)
        }
        if (animation) {
            animateHeightTo(height)
        } else {
            // 非动画模式下直接设置目标高度
            setTextViewHeight(height)
        }
        // Set after animateHeightTo, so that call reads the previous target as its start value.
        textViewHeight = height
        ALog.i(TAG, "TypingRenderStrategyForFlushMode, updateTextViewHeight, height: $height")
    }

    /**
     * 更新星星位置
     * @param point 星的位置
     * @param lineHeight 行高，用于星星居中
     */
    private fun updateStarPosition(point: PointF, lineHeight: Int) {
        starView?.let {
            // Adds a 2 dp gap after the character. lineHeight / 2 minus half the star's height
            // centers it on the line.
            it.translationX = point.x + 2.dpToPx()
            it.translationY = point.y + lineHeight / 2 - 11.5.dpToPx()
        }
    }

    /**
     * 打字机流式显示进行中，显示全部字符
     */
    override fun onTypingTextUpdate(view: MarkdownTextView, start: Int, text: CharSequence, status: TypingStreamStatus) {

    }

    /**
     * 停止打字时显示Loading星星
     */
    private fun showLoadingStarDelayed() {
        // Each index update hides the star and restarts an 800 ms countdown, so the star appears
        // only after 800 ms without updates while still Streaming.
        starView?.let {
            it.hide()
            it.cancelAnimation()
        }
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            if (streamStatus == TypingStreamStatus.Streaming) {
                ALog.i(TAG, "TypingRenderStrategyForFlushMode, delayedShowLoadingStar.")
                starView?.let {
                    it.show()
                    it.playAnimation()
                }
            }
        }, 800)
    }

    /**
     * 动态更新高度
     * @param targetHeight 目标高度
     */
    private fun animateHeightTo(targetHeight: Int) {
        val animator = heightAnimator
        val innerAnimator = animator?.getAnimator()
        // A running animation is retargeted rather than replaced, so the height continues from its
        // current value.
        if (animator != null && innerAnimator != null && innerAnimator.isRunning) {
            // 动画进行中时合并动画曲线，而不是重启动画
            retargetHeightAnimation(targetHeight)
            return
        }
        heightAnimator?.cancel()
        // Runs linearly from the last target to the new one; each Int value is applied by
        // HeightUpdater, and the end callback applies the final value.
        heightAnimator = buildStarted {
            setValues(intArrayOf(textViewHeight, targetHeight))
            duration = calcAnimDuration(textViewHeight, targetHeight)
            interpolator = LinearInterpolator()
            onUpdate(HeightUpdater(this@TypingRenderStrategyForFlushMode))
            onEnd = HeightAnimationEndCallback(this@TypingRenderStrategyForFlushMode, targetHeight)
        }
    }

    /**
     * The text view and the container get the same fixed height, while the width still wraps
     * content.
     */
    private fun setTextViewHeight(h: Int) {
        textView?.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, h)
        containerView?.setHeight(h)
    }

    /**
     * 重设目标高度，并且平滑动画曲线，避免卡顿。
     */
    private fun retargetHeightAnimation(targetHeight: Int) {
        heightAnimator?.let { animator ->
            val innerAnimator = animator.getAnimator()
            (innerAnimator as? ValueAnimator)?.let { valueAnimator ->
                val currentFraction = valueAnimator.animatedFraction
                // A non-Int value leaves the running animation untouched.
                val currentValue = valueAnimator.animatedValue as? Int ?: return
                val fromInterpolator = valueAnimator.interpolator
                val toInterpolator = LinearInterpolator()
                valueAnimator.cancel()
                valueAnimator.setIntValues(currentValue, targetHeight)
                // The weight is the fraction already completed. At 0.25, the new curve is 75% the
                // old interpolator and 25% linear; the old one may itself be an earlier blend.
                valueAnimator.interpolator = BlendInterpolator(fromInterpolator, toInterpolator, currentFraction)
                // Duration comes from the current value, so the speed stays 1.1 ms per pixel; for
                // example, 300 to 420 gives 132 ms.
                valueAnimator.duration = calcAnimDuration(currentValue, targetHeight)
                valueAnimator.start()
            }
        }
    }

    /**
     * 动画时长随高度差变化
     */
    fun calcAnimDuration(startHeight: Int, endHeight: Int): Long {
        // For example, 0 to 200 px gives 220 ms, and equal heights give 0.
        val delta = abs(endHeight - startHeight).toFloat()
        // 调节速率
        val BASE_DURATION_MS = 1.1
        return (delta * BASE_DURATION_MS).toLong()
    }

    override fun onDraw(view: MarkdownTextView, canvas: Canvas) {
        super.onDraw(view, canvas)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the height animation, the pending star reveal and the star animation.
        heightAnimator?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        starView?.cancelAnimation()
    }

    /**
     * 混合两个 Interpolator，实现动画中途 retarget 时曲线平滑过渡
     */
    private class BlendInterpolator(
        private val fromInterpolator: TimeInterpolator,
        private val toInterpolator: TimeInterpolator,
        private val progress: Float
    ) : TimeInterpolator {

        /**
         * Progress 0 yields the old curve and 1 the new one; the weights stay fixed for the whole
         * run.
         */
        override fun getInterpolation(input: Float): Float {
            return fromInterpolator.getInterpolation(input) * (1 - progress) +
                    toInterpolator.getInterpolation(input) * progress
        }
    }

    private class StreamingPreDrawListener(
        private val view: View,
        private val observer: ViewTreeObserver,
        private val owner: TypingRenderStrategyForFlushMode,
        private val sequence: CharSequence,
        private val textView: MarkdownTextView
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Any exception inside is caught and dropped, so the listener is still removed below.
            runCatching {
                // The returned index is treated as the first changed position, and cache entries
                // from there onward are invalidated.
                val start = getSamePrefixLength2(owner.typingText, sequence)
                for (i in start until sequence.length) {
                    owner.layoutInfo.invalidate(i)
                }
                // Beyond the limit, no mask blocks are built and a visible mask is cleared and
                // hidden; typingText is not updated in this branch.
                if (sequence.length > owner.lowPerformanceCharCount) {
                    if (owner.maskView?.visibility == View.VISIBLE) {
                        owner.maskView?.cancelAll()
                        owner.maskView?.hide()
                    }
                } else {
                    owner.renderTypingText(textView, sequence, start)
                }
                owner.onTypingIndexUpdate(
                    textView,
                    sequence.length - 1
                )
            }
            // The observer captured at registration may no longer be alive, and then removal goes
            // through the view's current observer; returning true lets the frame draw.
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(this)
            } else {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }

    private class HeightUpdater(private val target: TypingRenderStrategyForFlushMode) : (Any) -> Unit {

        /**
         * Values that are not Int are ignored.
         */
        override fun invoke(value: Any) {
            (value as? Int)?.let { target.setTextViewHeight(it) }
        }
    }

    private class HeightAnimationEndCallback(
        private val target: TypingRenderStrategyForFlushMode,
        private val targetHeight: Int
    ) : (Animator) -> Unit {

        override fun invoke(animator: Animator) {
            // Snaps to the animator's last value, which is the exact target when it ends.
            target.setTextViewHeight((animator as? ValueAnimator)?.animatedValue as? Int ?: targetHeight)
        }
    }

    companion object {
        private const val TAG = "TypingRenderStrategyForFlushMode"
    }
}
