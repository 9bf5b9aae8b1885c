/*
 * Reveals a MarkdownTextView like a typewriter by clipping its height and covering the untyped
 * part, never by changing its text. initView adds a screen-sized placeholder, an
 * AlphaLineAnimationView mask and a Lottie star to the container, and starts the text view at
 * height 0 and alpha 0. Each posted update turns a character index into line coordinates and
 * queues mask blocks for the newly typed span. Before the next draw, a MaskSyncTask grows the
 * views to that line's bottom and moves the placeholder and star to the cursor. Once the shared
 * status reaches Finish or Stop, each path calls resetViews.
 */
package com.bytedance.edu.tutor.typing.render

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.render.alpha2.AlphaLineAnimationView
import com.bytedance.edu.tutor.view.detachFromParent
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.ss.android.agilelogger.ALog

/**
 * Typing effect - Mask erasure mode
 */
class TypingRenderStrategyForMaskErasureModeV2 : ColorProvider,TypingRenderStrategy {

    /**
     * Parent that the helper views are added to; its height is set alongside the text view's.
     */
    private var container: View? = null

    private var textView: MarkdownTextView? = null

    /**
     * Screen-sized block in the background colour, translated to the cursor, that covers text to
     * the right of and below the typing position.
     */
    private var placeholderView: View? = null

    private var maskView: AlphaLineAnimationView? = null

    /**
     * Lottie star shown next to the cursor once updates pause; hidden again by every new update.
     */
    private var starView: LottieAnimationView? = null

    /**
     * Index of the previous update; its entry in layoutInfos is where the next mask span starts.
     */
    private var typingIndex = 0

    /**
     * Height last applied by updateTextViewHeight; starts at 0 so the text view is fully clipped
     * until the first sync.
     */
    private var textHeight = 0

    /**
     * Last position passed to updateMaskPosition, used to skip repeated moves to the same point.
     */
    private var translation = PointF()

    /**
     * Written by both status callbacks and read by the update path and MaskSyncTask; Finish or
     * Stop makes them reset instead of animating.
     */
    var status: TypingStreamStatus = TypingStreamStatus.Initial

    /**
     * Line and x coordinate recorded per typed index, keyed by that index.
     */
    private val layoutInfos = SparseArray<LayoutInfo>()

    private var backgroundColor: Int = Color.WHITE

    /**
     * Main-looper handler that holds only the delayed star callback, so clearing all of its
     * messages cancels just that callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onAttach() {
        super.onAttach()
    }

    /**
     * Only read in initView, so it must be called before initView to colour the placeholder and
     * mask.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    override fun initView(container: ViewGroup, textView: MarkdownTextView) {
        ALog.i(
            TAG,
            "TypingRenderStrategyForMaskErasureMode, initView."
        )
        this.container = container
        this.textView = textView

        // Reset so a reused strategy starts from index 0 and a zero-height text view.
        typingIndex = 0
        textHeight = 0

        //添加一个占位View
        val width = ScreenUtils.getScreenWidth(container.context)
        val height = ScreenUtils.getScreenHeight(container.context)
        val layoutParams = FrameLayout.LayoutParams(width, height)
        // Added hidden; updateMaskPosition shows it on the first sync.
        placeholderView = View(container.context).also {
            it.setBackgroundColor(backgroundColor)
            container.addView(it, layoutParams)
            it.visibility = View.GONE
        }
        //添加一个mask
        maskView = AlphaLineAnimationView(container.context).also {
            // Same colour as the placeholder so covered regions blend with the background.
            it.setMaskColor(backgroundColor)

            // Starts at height textHeight, which is 0 here, and follows the text view's height
            // afterwards.
            container.addView(
                it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    textHeight
                )
            )
            it.visibility = View.GONE
        }
        //添加一个星星View
        starView = LottieAnimationView(container.context).also {
            it.repeatCount = ValueAnimator.INFINITE
            it.setImageAssetsFolder("stream_image")
            it.setAnimation("stream_star.json")
            // 14 by 23 dp; updateMaskPosition centres it vertically using half of the 23 dp
            // height.
            val starWidth = dpToPx(14)
            val starHeight = dpToPx(23)
            container.addView(it, FrameLayout.LayoutParams(starWidth, starHeight))
            it.visibility = View.GONE
        }

        //设置初始值
        textView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            textHeight
        )
        //应该都隐藏
        textView.alpha = 0.0f
    }

    /**
     * Only logs; no rendering happens at this stage.
     */
    override fun onTypingTextUpdateReady(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    ) {
        ALog.i(
            TAG,
            "TypingRenderStrategyForMaskErasureMode, onTypingTextUpdateReady, typingText.length: ${typingText.length}"
        )
    }

    override fun onTypingTextUpdateDone(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    ) {
        ALog.i(
            TAG, "TypingRenderStrategyForMaskErasureMode, onTypingTextUpdateDone, typingStreamStatus: $typingStreamStatus."
        )
        // Stored so that updates and sync tasks already queued also see the final state and reset
        // instead of animating.
        status = typingStreamStatus
        when(typingStreamStatus) {
            TypingStreamStatus.Finish, TypingStreamStatus.Stop -> {
                resetViews(textView)
            }
            else -> {}
        }
    }


    override fun onTypingStreamStatusChanged(
        textView: MarkdownTextView,
        streamStatus: TypingStreamStatus) {
        ALog.i(
            TAG, "TypingRenderStrategyForMaskErasureMode, onTypingStreamStatusChanged, streamStatus: $streamStatus."
        )
        status = streamStatus
        when(streamStatus) {
            TypingStreamStatus.Finish, TypingStreamStatus.Stop  -> {
                resetViews(textView)
            }
            else -> {}
        }
    }

    /**
     * Ends the effect. The text view goes to full opacity and wrap-content height, the pending
     * star callback is cleared, and all three helper views are stopped, hidden and detached.
     * Detaching makes later updateMaskBlocks and playStarAnimation calls return early. Any
     * exception is swallowed.
     */
    fun resetViews(textView: MarkdownTextView) {
        try {
            textView.alpha = 1.0f
            textView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            container?.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
            handler.removeCallbacksAndMessages(null)
            starView?.let {
                it.cancelAnimation()
                it.hide()
                it.detachFromParent()
            }
            placeholderView?.let {
                it.hide()
                it.detachFromParent()
            }
            maskView?.let {
                it.cancelAll()
                it.hide()
                it.detachFromParent()
            }
        } catch (t: Throwable) {
            //ignore
        }
    }

    override fun onTypingTextUpdate(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    ) {
        // Posted so that the text view's layout for the new text can be read.
        textView.post {
            runTypingUpdate(this, textView, index, typingStreamStatus)
        }
    }

    private fun internalTypingIndexUpdate(
        textView: MarkdownTextView,
        index: Int,
        streamStatus: TypingStreamStatus) {
        // A stream that has already ended only gets the reset.
        if (status == TypingStreamStatus.Finish || status == TypingStreamStatus.Stop) {
            resetViews(textView)
            //已经渲染完了, 这里的回调不用处理
            return
        }

        // 这个isInLayout时候没必要更新
        if (textView.isInLayout) {
            // Layout values read mid-pass may be stale, so the update is dropped.
            return
        }

        // 获取布局管理
        val layout = textView.layout ?: return
        // 获取文本
        val text = layout.text
        // 获取索引位置的文字
        text.getOrNull(index) ?: return
        // 根据索引得到所在的行数
        val line = layout.getLineForOffset(index)
        // 获取所在行的上坐标
        val lineTop = layout.getLineTop(line)
        // 获取所在行的下坐标
        val lineBottom = layout.getLineBottom(line)
        // 获取索引位置字符的x坐标
        val typingMaskStartX = layout.getPrimaryHorizontal(index)

        // After this log, the index must be inside the laid-out text; otherwise the update was
        // already dropped.
        ALog.i(
            TAG,
            "TypingRenderStrategyForMaskErasureMode, internalTypingIndexUpdate, index: $index, char: ${
                text.getOrNull(
                    index
                )
            }, line: $line, typingMaskStartX: $typingMaskStartX, lineTop: $lineTop"
        )

        //前面的都遮掩
        if (typingIndex == 0) {
            layoutInfos.put(0, LayoutInfo(0, 0.0f))
        }
        // The text view starts at alpha 0 in initView; it becomes visible on the first real
        // update.
        if (textView.alpha != 1.0f) {
            //每次都要设置一下Alpha
            textView.post {
                textView.alpha = 1.0f
            }
        }
        //重置星星倒计时
        scheduleStarHide(streamStatus)
        //更新mask
        updateMaskBlocks(layout, line, typingMaskStartX)
        //同步高度和位置
        OneShotPreDrawListener.add(
            textView,
            MaskSyncTask(
                textView,
                this,
                textView,
                lineBottom,
                typingMaskStartX,
                lineTop
            )
        )
        //更新上次的文字宽度和位置记录
        layoutInfos.put(index, LayoutInfo(line, typingMaskStartX))
        //更新上次动画的index
        typingIndex = index
    }

    /**
     * 生成动画块
     */
    private fun createAnimBlock(layout: Layout, left: Float, right: Float, line: Int, startIndex: Int): AnimBlock {
        // The rectangle spans the full line height, so each block covers one line from left to
        // right.
        val rect = RectF(
            left,
            layout.getLineTop(line).toFloat(),
            right,
            layout.getLineBottom(line).toFloat()
        )
        return AnimBlock(rect, line, startIndex)
    }

    private fun updateMaskBlocks(layout: Layout, line: Int, typingMaskStartX: Float) {
        val maskView = this.maskView ?: return
        // After resetViews detaches the mask, no more blocks are added.
        if (maskView.parent == null) return
        //mask 未显示时先显示
        if (maskView.visibility != View.VISIBLE) {
            maskView.show()
        }

        // Uses the record saved by the previous update; if that index has no record, no blocks are
        // built.
        val lastLayoutInfo = layoutInfos.get(typingIndex) ?: return
        val blocks = mutableListOf<AnimBlock>()
        //如果lastLine和当前的line一致， 一次性就渲染完了
        if (lastLayoutInfo.line == line) {
            // Same line: one block from the previous x to the current x.
            val block = createAnimBlock(
                layout,
                left = lastLayoutInfo.charStartX,
                right = typingMaskStartX,
                line,
                startIndex = typingIndex
            )
            blocks.add(block)
        } else {
            //如果和当前的line不一样， 那么非当前Start行到最行最后一行的update
            //1, 非当前行的fromX设置为0, toX设置为view的宽度
            //2, 非最后一行的toX设置为view的宽度
            for (i in lastLayoutInfo.line..line) {
                // First line: runs from the previous x to the right edge.
                if (i == lastLayoutInfo.line) {
                    val block = createAnimBlock(
                        layout,
                        left = lastLayoutInfo.charStartX,
                        right = maskView.width.toFloat(),
                        line = i,
                        startIndex = typingIndex
                    )
                    blocks.add(block)
                } else {
                    // Lines in between are covered for their full width.
                    if (i < line) {
                        val block = createAnimBlock(
                            layout,
                            0f,
                            right = maskView.width.toFloat(),
                            line = i,
                            startIndex = layout.getLineStart(i)
                        )
                        blocks.add(block)
                    } else {
                        // Last line: runs from x 0 to the current character.
                        val block = createAnimBlock(
                            layout,
                            0f,
                            typingMaskStartX,
                            i,
                            layout.getLineStart(i)
                        )
                        blocks.add(block)
                    }
                }
            }
        }
        blocks.forEach {
            maskView.appendLineBlock(AlphaLineAnimationView.LineBlock(it.line, it.rect), it.line)
        }
        // Starts the queued blocks.
        maskView.startAll()

    }

    /**
     * Each update hides the star and restarts an 800 ms timer, so the star only appears after 800
     * ms with no further update.
     */
    private fun scheduleStarHide(streamStatus: TypingStreamStatus) {
        //延时一定时间后播放动画
        starView?.let {
            it.hide()
            it.cancelAnimation()
        }
        handler.removeCallbacksAndMessages(null)
        // The status captured here is the one from this update, so the star plays only if that
        // update was Streaming.
        handler.postDelayed({
            playStarAnimation(streamStatus, this)
        }, 800L)
    }

    /**
     * Sets the mask, the text view and the container to the bottom of the current line, which
     * hides every line below it. Skips the call when the height is unchanged.
     */
    fun updateTextViewHeight(textView: MarkdownTextView, height: Int) {
        if (textHeight == height) return
        maskView?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            height
        )
        textView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            height
        )
        container?.setHeight(height)
        textHeight = height
        ALog.i(TAG, "TypingRenderStrategyForMaskErasureMode, updateTextViewHeight, height: $height")
    }


    /**
     * Moves the placeholder's top-left corner to the cursor, which is the current character's x
     * and its line's top.
     */
    fun updateMaskPosition(position: PointF, height: Int) {
        // PointF equality compares x and y, so an unchanged cursor does nothing.
        if (position == translation) return
        placeholderView?.let { placeholderView ->
            if (placeholderView.parent == null) return@let
            //动画的时候才显示
            if (placeholderView.visibility != View.VISIBLE) {
                placeholderView.show()
            }
            //调整view位置
            placeholderView.translationX = position.x
            placeholderView.translationY = position.y
        }
        starView?.let {
            // The star sits 2 dp right of the cursor.
            it.translationX = position.x + dpToPx(2)
            // Centres the 23 dp star on the line: with lineTop 100 and a line height of 40, y =
            // 100 + 20 - 11.5 dp.
            it.translationY = position.y + height / 2 - dpToPx(11.5)
        }

        translation = position
    }

    /**
     * Clears the pending star callback and stops the star animation.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        starView?.cancelAnimation()
    }


    override fun onDraw(textView: MarkdownTextView, canvas: Canvas) {

    }


    /**
     * Mask扩张收缩动画动画 和 TextView 同步的任务
     */
    class MaskSyncTask(
        val view: View,
        private val strategy: TypingRenderStrategyForMaskErasureModeV2,
        private val textView: MarkdownTextView,
        private val lineBottom: Int,
        private val startX: Float,
        private val lineTop: Int
    ) : Runnable {

        /**
         * Runs once, before the text view's next draw after an update. It rechecks the status
         * because the stream may have ended after the task was queued.
         */
        override fun run() {
            // 如果已经完成的时候直接忽略所有动画，显示全部内容
            if (strategy.status == TypingStreamStatus.Finish || strategy.status == TypingStreamStatus.Stop) {
                strategy.resetViews(textView)
                return
            }
            // Grows the clipping to the current line's bottom before moving the cover, so the
            // revealed area and the mask change in the same frame.
            strategy.updateTextViewHeight(textView, lineBottom)
            //更新 MaskView 的位置
            strategy.updateMaskPosition(PointF(startX, lineTop.toFloat()), lineBottom - lineTop)
        }
    }

    /**
     * Stored per index: the character's line and the x where its span begins on the next update.
     */
    data class LayoutInfo(
        val line: Int,
        val charStartX: Float
    )

    /**
     * A rectangle covering part of one line. The mask receives only the rect and line; startIndex
     * is not passed on.
     */
    data class AnimBlock(
        val rect: RectF,
        val line: Int,
        val startIndex: Int
    )

    companion object {

        private const val TAG = "TypingRenderStrategyForMaskErasureMode"

        /**
         * Exceptions thrown during an update are swallowed, so a failed update is skipped without
         * further effect.
         */
        private fun runTypingUpdate(strategy: TypingRenderStrategyForMaskErasureModeV2, textView: MarkdownTextView, index: Int, typingStreamStatus: TypingStreamStatus) {
            try {
                strategy.internalTypingIndexUpdate(
                    textView,
                    index,
                    typingStreamStatus
                )
            } catch (t: Throwable) {
                //ignore
            }
        }

        /**
         * Plays the star only while streaming and only if resetViews has not detached it.
         */
        private fun playStarAnimation(streamStatus: TypingStreamStatus, strategy: TypingRenderStrategyForMaskErasureModeV2) {
            if (streamStatus == TypingStreamStatus.Streaming) {
                strategy.starView?.let { starView ->
                    if (starView.parent == null) {
                        return@let
                    }
                    starView.show()
                    starView.playAnimation()
                }
            }
        }
    }
}
