/*
 * Renders streamed typing text with a per-character fade-in. Each ready update puts
 * AlphaTypingSpan on the characters past the prefix shared with the previous text, carries over
 * the spans from that shared prefix, and starts the animations up to the given index. The last
 * rendered text is kept so that the next update can compare against it and onDraw can check
 * whether any span is still animating. onDraw keeps scheduling redraws while animations run, and
 * the other callbacks only log or delegate to the interface defaults.
 */
package com.bytedance.edu.tutor.typing.render

import android.graphics.Canvas
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.performance.getSamePrefixLength2
import com.bytedance.edu.tutor.typing.render.alpha.AlphaTypingSpan
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.ss.android.agilelogger.ALog

class CharByCharRenderStrategy : TypingRenderStrategy {
    /**
     * Text from the previous ready update. Its spans are reused for the shared prefix and checked
     * in onDraw; it starts empty.
     */
    private var lastTypingText: CharSequence = ""

    private var renderView: MarkdownTextView? = null

    override fun onAttach() {
        super.onAttach()
    }

    override fun onTypingStreamStatusChanged(
        textView: MarkdownTextView,
        typingStreamStatus: TypingStreamStatus
    ) {
        super.onTypingStreamStatusChanged(textView, typingStreamStatus)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView(container: ViewGroup, textView: MarkdownTextView) {
        ALog.i(TAG, "TypingRenderStrategyForCharByChar, initView.")
        renderView = textView
    }

    override fun onTypingTextUpdateReady(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    ) {
        ALog.i(TAG, "TypingRenderStrategyForCharByChar, onTypingTextUpdateReady, index: $index")

        // Only a SpannableStringBuilder can take new spans in place, so other text types and empty
        // text are ignored, and lastTypingText stays unchanged.
        if (typingText !is SpannableStringBuilder) return
        if (typingText.isEmpty()) return

        val lastSpannableString = SpannableString.valueOf(lastTypingText)
        var samePrefixLength: Int = getSamePrefixLength2(lastSpannableString, typingText)
        // Spans inside the shared prefix are taken from the old text, so their running or finished
        // animation carries over instead of restarting.
        val reuseSpanAnimations =
            lastSpannableString.getSpans(0, samePrefixLength, AlphaTypingSpan::class.java)
        if (samePrefixLength > 0) {
            // 复用上次已经绘制的动画
            reuseSpanAnimations.forEach {
                // Only spans with both offsets set are re-attached, at their own recorded range.
                if (it.startOffset >= 0 && it.endOffset >= 0) {
                    typingText.setSpan(it, it.startOffset, it.endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        ALog.i(TAG, "samePrefixLength: $samePrefixLength, typingText.length: ${typingText.length}, typingText: $typingText, lastSpannableString: ${lastSpannableString}")

        // 1.只对新增的字符设置动画
        for (indexCache in samePrefixLength until typingText.length) {
            val char = typingText.getOrNull(indexCache)
            val animSpan = AlphaTypingSpan(char, indexCache)
            animSpan.startOffset = indexCache
            animSpan.endOffset = indexCache + 1
            ALog.i(TAG, "setTypingAlphaSpan, index: $indexCache, char: $char")
            typingText.setSpan(animSpan, animSpan.startOffset, animSpan.endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 2.字符级逐字动画
        for (animIndex in samePrefixLength..index) {
            ALog.i(TAG, "startAnimation, index: $animIndex, char: ${typingText.getOrNull(animIndex)}")
            typingText.getSpans(animIndex, animIndex + 1, AlphaTypingSpan::class.java)?.firstOrNull()?.startAnimation()
        }
        // Saved after all spans are set, so that the next update and onDraw see them.
        lastTypingText = typingText

        /** 迅速触发视图刷新*/
        ViewCompat.postInvalidateOnAnimation(textView)
    }

    override fun onTypingTextUpdateDone(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    ) {
        ALog.i(TAG, "TypingRenderStrategyForCharByChar, onTypingTextUpdateDone, index: $index, typingText: $typingText")
    }

    /**
     * Only logs; the span and animation work happens in onTypingTextUpdateReady.
     */
    override fun onTypingTextUpdate(
        textView: MarkdownTextView,
        index: Int,
        typingText: CharSequence,
        typingStreamStatus: TypingStreamStatus
    ) {
        ALog.i(TAG, "TypingRenderStrategyForCharByChar, onTypingIndexUpdate, index: $index")

    }

    override fun onDraw(textView: MarkdownTextView, canvas: Canvas) {
        val spannableString = SpannableString.valueOf(lastTypingText)
        // Covers the whole text, so every AlphaTypingSpan is polled, including reused ones.
        val animSpans =
            spannableString.getSpans(0, lastTypingText.length, AlphaTypingSpan::class.java)
        val animatingAnimSpans = ArrayList<AlphaTypingSpan>()
        animSpans.forEach {
            if (it.animating) {
                animatingAnimSpans.add(it)
            }
        }

        // 迅速触发视图刷新
        if (animatingAnimSpans.isNotEmpty()) {
            ViewCompat.postInvalidateOnAnimation(textView)
        }
    }

    companion object {
        private const val TAG = "TypingRenderStrategyForCharByChar"
    }
}
