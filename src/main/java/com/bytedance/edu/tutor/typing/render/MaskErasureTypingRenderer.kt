/*
 * Reveals streaming text by covering the not-yet-typed part with overlay views in the container,
 * and moves that cover as the typing index advances. Each update is posted to the text view so it
 * runs against the current layout. That layout gives the line and x position of the current
 * character, which place a solid mask and a gradient strip to its left. The text view and
 * container grow to that line's bottom, and a looping star animation appears once updates pause
 * during streaming. The background color must be set before initView, since it is only read when
 * the overlay views are created. Once onTypingTextUpdateDone reports Finish or Stop, later posted
 * updates are ignored and all overlays are hidden.
 */
package com.bytedance.edu.tutor.typing.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.render.alpha2.AlphaAnimationView
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.ss.android.agilelogger.ALog
import kotlin.math.max

class MaskErasureTypingRenderer : ColorProvider, TypingRenderStrategy {
    private var containerView: View? = null
    private var maskView: View? = null
    private var erasureView: View? = null
    private var textMaskView: AlphaAnimationView? = null
    private var streamStarAnimation: LottieAnimationView? = null
    private var textView: MarkdownTextView? = null
    private var typingIndex = 0
    /**
     * Starts at 0, so the text view stays collapsed until the first laid-out character is
     * reported.
     */
    private var textViewHeight = 0
    /**
     * Last applied typing point; updateMaskPosition skips calls whose point equals it.
     */
    private var maskPosition = PointF()
    private var streamStatus: TypingStreamStatus = TypingStreamStatus.Initial

    private val erasureWidth = dpToPx(150)

    /**
     * Only read when initView creates the overlays, so a later change does not recolor views that
     * already exist.
     */
    private var maskColor: Int = Color.WHITE

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun setBackgroundColor(color: Int) {
        maskColor = color
    }

    override fun initView(container: ViewGroup, textView: MarkdownTextView) {
        ALog.i(tag, "TypingRenderStrategyForMaskErasureMode, initView.")
        this.containerView = container
        this.textView = textView
        typingIndex = 0
        textViewHeight = 0

        // Screen-sized solid mask; once translated to the typing point, it covers the rest of that
        // line and everything below it within that size.
        View(container.context).apply {
            setBackgroundColor(maskColor)
            container.addView(this, FrameLayout.LayoutParams(
                ScreenUtils.getScreenWidth(container.context),
                ScreenUtils.getScreenHeight(container.context)))
            visibility = View.GONE
            maskView = this
        }

        View(container.context).apply {
            background = createMaskGradient(maskColor)
            container.addView(this, FrameLayout.LayoutParams(
                erasureWidth, ScreenUtils.getScreenHeight(container.context)))
            visibility = View.GONE
            erasureView = this
        }

        // 14 by 23 dp star; the 11.5 dp offset used in updateMaskPosition is half this height and
        // centers it on the line.
        LottieAnimationView(container.context).apply {
            repeatCount = LottieDrawable.INFINITE
            imageAssetsFolder = "stream_image"
            setAnimation("stream_star.json")
            container.addView(this, FrameLayout.LayoutParams(dpToPx(14), dpToPx(23)))
            visibility = View.GONE
            streamStarAnimation = this
        }

        // Zero height and zero alpha keep the text hidden until the first update lays out a
        // character.
        textView.layoutParams = FrameLayout.LayoutParams(-1, textViewHeight)
        textView.alpha = 0f
    }

    override fun onTypingTextUpdateReady(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus,
    ) {
        ALog.i(tag, "TypingRenderStrategyForMaskErasureMode, onTypingTextUpdateReady, typingText.length: ${typingText.length}")
    }

    override fun onTypingTextUpdateDone(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus,
    ) {
        ALog.i(tag, "TypingRenderStrategyForMaskErasureMode, onTypingTextUpdateDone, typingStreamStatus: ${typingStreamStatus}.")
        streamStatus = typingStreamStatus
        // Finish and Stop both hand the layout back to the text: MATCH_PARENT width and
        // WRAP_CONTENT height, with the overlays hidden.
        if (typingStreamStatus == TypingStreamStatus.Finish || typingStreamStatus == TypingStreamStatus.Stop) {
            textView.alpha = 1f
            textView.layoutParams = FrameLayout.LayoutParams(-1, -2)
            containerView?.setHeight(-2)
            // A null token removes every pending runnable, including a star reveal that has not
            // fired yet.
            mainHandler.removeCallbacksAndMessages(null)
            streamStarAnimation?.apply {
                hide()
                cancelAnimation()
            }
            maskView?.hide()
            erasureView?.hide()
        }
    }

    override fun onTypingTextUpdate(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus,
    ) {
        // Posting lets the layout reflect the new text first, and runCatching drops any exception
        // thrown by the layout queries.
        textView.post { runCatching { internalTypingIndexUpdate(textView, index, typingStreamStatus) } }
    }

    private fun internalTypingIndexUpdate(
        textView: MarkdownTextView,
        index: Int,
        typingStreamStatus: TypingStreamStatus,
    ) {
        // During a layout pass the update is dropped, and typingIndex keeps its old value.
        if (textView.isInLayout) {
            return
        }
        // Handles posts queued before completion, so the overlays are not shown again after they
        // were hidden.
        if (streamStatus == TypingStreamStatus.Finish || streamStatus == TypingStreamStatus.Stop) {
            return
        }
        textView.layout?.let { layout ->
            val char = layout.text.getOrNull(index) ?: return
            val line = layout.getLineForOffset(index)
            val lineTop = layout.getLineTop(line)
            val lineBottom = layout.getLineBottom(line)
            // Leading-edge x of the character at index, so the mask covers that character and
            // everything after it.
            val typingMaskStartX = layout.getPrimaryHorizontal(index)
            ALog.i(tag, "TypingRenderStrategyForMaskErasureMode, internalTypingIndexUpdate, index: $index, char: $char, line: $line, typingMaskStartX: $typingMaskStartX, lineTop: $lineTop")

            if (textView.alpha != 1f) {
                textView.post { textView.alpha = 1f }
            }
            // Every update restarts the star timer, so the star only shows after 800 ms without a
            // new update.
            startStreamAnimation(typingStreamStatus)
            // Cropping to the bottom of the current line hides any lines below it.
            updateTextViewHeight(textView, lineBottom)
            updateMaskPosition(PointF(typingMaskStartX, lineTop.toFloat()), lineBottom - lineTop)
            typingIndex = index
        }
    }

    private fun startStreamAnimation(typingStreamStatus: TypingStreamStatus) {
        streamStarAnimation?.apply {
            hide()
            cancelAnimation()
        }
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            // Uses the status captured when this update was posted, not streamStatus at the time
            // the runnable fires.
            if (typingStreamStatus == TypingStreamStatus.Streaming) {
                streamStarAnimation?.apply {
                    show()
                    playAnimation()
                }
            }
        }, 800)
    }

    private fun updateTextViewHeight(
        textView: MarkdownTextView,
        height: Int,
    ) {
        // Skipping an unchanged height avoids a new layout request on every character of the same
        // line.
        if (textViewHeight == height) return
        textMaskView?.layoutParams = FrameLayout.LayoutParams(-1, height)
        textView.layoutParams = FrameLayout.LayoutParams(-1, height)
        containerView?.setHeight(height)
        textViewHeight = height
        ALog.i(tag, "TypingRenderStrategyForMaskErasureMode, updateTextViewHeight, height: $height")
    }

    private fun updateMaskPosition(
        position: PointF,
        height: Int,
    ) {
        if (position == maskPosition) return
        maskView?.apply {
            if (visibility != View.VISIBLE) show()
            translationX = position.x
            translationY = position.y
        }
        // The gradient sits just left of the solid mask so the text fades out toward the typing point.
        erasureView?.apply {
            if (visibility != View.VISIBLE) show()
            // Clamped at 0: with the typing point at x=100 px and a 450 px strip, the strip starts
            // at 0 rather than off-screen.
            translationX = max(0f, position.x - erasureWidth)
            translationY = position.y
        }
        streamStarAnimation?.apply {
            translationX = position.x + dpToPx(2)
            // Vertical center of the line minus half the star's height; for lineTop 120 and a line
            // height of 60, the center is 150 px.
            translationY = position.y + height / 2 - dpToPx(11.5)
        }
        maskPosition = position
    }

    /**
     * Draws nothing; the reveal is done entirely by the overlay views.
     */
    override fun onDraw(
        textView: MarkdownTextView,
        canvas: Canvas,
    ) {

    }

    /**
     * Transparent on the left and maskColor on the right, so the strip's right end matches the
     * solid mask it meets.
     */
    private fun createMaskGradient(gradientColor: Int): Drawable {
        return GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.TRANSPARENT, gradientColor),
        ).apply {
            shape = GradientDrawable.RECTANGLE
        }
    }

    override fun onDestroy() {
        super<TypingRenderStrategy>.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        streamStarAnimation?.cancelAnimation()
    }

    companion object {
        private const val tag: String = "TypingRenderStrategyForMaskErasureMode"
    }
}
