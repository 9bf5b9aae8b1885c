/*
 * Hosts a LaTeX-capable text view, a mask frame and a writing animation, and switches them between
 * a streaming mode and a static rich-text mode. setContentStyle reads a style resource once and
 * caches its paddings and line-spacing multiplier. updateHeight later uses those cached values to
 * size the layout. Every applyStyle call first runs reset, which drains the channel, cancels the
 * job, detaches the frame callback and zeroes the counters. Only then does applyStyle show or hide
 * the mask and animation for the chosen mode.
 */
package com.edu.tutor.guix.stream

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Layout
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.LaTeXtView
import com.edu.tutor.guix.R
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consume

class TutorStreamLayout : FrameLayout, StreamLayoutContract {
    @JvmField
    var channel: Channel<Int>? = null
    private var frameIndex = 0
    private var charIndex = 0
    private var lineIndex = 0
    private var lastLineIndex = 0
    @JvmField
    var consumedCount = 0
    @JvmField
    var style: StreamStyle? = null
    private var paddingTop = 0
    private var paddingBottom = 0
    private var lineSpacingMultiplier = 0f
    @JvmField
    var status: StreamStatus? = null
    private var job: Job? = null

    protected constructor() : super(null)

    companion object {}

    override fun setContentStyle(styleRes: Int) {
        MethodCollector.i(39894)
        // The paddings and multiplier cached here feed later updateHeight calls, so this should
        // run before heights are computed.
        setLatexViewAttrs(styleRes)
        MethodCollector.o(39894)
    }

    fun setMaskBG(color: Int) {
        MethodCollector.i(39905)
        // Silently does nothing if the inflated layout has no mask frame.
        val frameLayout = findViewById<FrameLayout>(R.id.id_fl_stream_mask)
        if (frameLayout != null) {
            frameLayout.background = ColorDrawable(color)
        }
        MethodCollector.o(39905)
    }

    private fun setLatexViewAttrs(styleRes: Int) {
        MethodCollector.i(40006)
        val richTextView = findViewById<LaTeXtView>(R.id.id_stream_content)
        if (richTextView != null) {
            richTextView.setTextAppearance(styleRes)
        }
        // Indices 0, 1 and 2 below are positions in the TutorStreamLayout styleable array, not
        // attribute ids. Missing paddings default to 0 and a missing multiplier to 1.0.
        val obtainStyledAttributes = context.obtainStyledAttributes(styleRes, R.styleable.TutorStreamLayout)
        this.paddingTop = obtainStyledAttributes.getDimensionPixelSize(0, 0)
        this.paddingBottom = obtainStyledAttributes.getDimensionPixelSize(1, 0)
        val richTextView2 = findViewById<LaTeXtView>(R.id.id_stream_content)
        if (richTextView2 != null) {
            // The text view and the mask receive the same vertical padding so the mask stays
            // aligned with the text.
            richTextView2.setPadding(0, this.paddingTop, 0, this.paddingBottom)
        }
        val frameLayout = findViewById<FrameLayout>(R.id.id_fl_stream_mask)
        if (frameLayout != null) {
            frameLayout.setPadding(0, this.paddingTop, 0, this.paddingBottom)
        }
        this.lineSpacingMultiplier = obtainStyledAttributes.getFloat(2, 1.0f)
        // The values are read into fields before recycle, because the typed array must not be used
        // afterwards.
        obtainStyledAttributes.recycle()
        val richTextView3 = findViewById<LaTeXtView>(R.id.id_stream_content)
        if (richTextView3 != null) {
            // An extra of 0 means spacing comes only from the multiplier, which updateHeight
            // relies on when computing its offset.
            richTextView3.setLineSpacing(0.0f, this.lineSpacingMultiplier)
        }
        if (Build.VERSION.SDK_INT >= 26) {
            Log.d(
                "TutorStreamLayout",
                "stream_content setJustificationMode：" + findViewById<LaTeXtView>(R.id.id_stream_content)?.justificationMode +
                    ", " + findViewById<LaTeXtView>(R.id.id_stream_content)
            )
        }
        MethodCollector.o(40006)
    }

    override fun setRichText(text: String) {
        MethodCollector.i(40122)
        // Applying the style first runs reset, so any stream still in progress is stopped before
        // the new text is set.
        applyStyle(StreamStyle.RICHTEXT)
        val richTextView = findViewById<LaTeXtView>(R.id.id_stream_content)
        if (richTextView != null) {
            richTextView.setLaTeXText(text)
        }
        // The value -2 equals WRAP_CONTENT and takes updateHeight's branch that assigns it
        // unchanged, letting the layout fit the full text.
        updateHeight(-2)
        MethodCollector.o(40122)
    }

    private fun applyStyle(streamStyle: StreamStyle) {
        MethodCollector.i(40228)
        this.style = streamStyle
        // This runs before the mask and animation change, so a stream in progress is stopped under
        // either style.
        reset()
        if (streamStyle == StreamStyle.STREAM) {
            val frameLayout = findViewById<FrameLayout>(R.id.id_fl_stream_mask)
            if (frameLayout != null) {
                ViewUtils.show(frameLayout)
            }
            val tutorLottieAnimationView = findViewById<TutorLottieAnimationView>(R.id.id_lv_stream_writing)
            if (tutorLottieAnimationView != null) {
                tutorLottieAnimationView.playAnimation()
            }
        } else {
            this.status = StreamStatus.DEFAULT
            val tutorLottieAnimationView2 = findViewById<TutorLottieAnimationView>(R.id.id_lv_stream_writing)
            if (tutorLottieAnimationView2 != null) {
                tutorLottieAnimationView2.cancelAnimation()
            }
            val frameLayout2 = findViewById<FrameLayout>(R.id.id_fl_stream_mask)
            if (frameLayout2 != null) {
                ViewUtils.hide(frameLayout2)
            }
        }
        MethodCollector.o(40228)
    }

    /**
     * If the channel is present and isClosedForReceive is false, it is consumed. consume runs the block and then
     * cancels the channel.
     */
    private fun reset() {
        MethodCollector.i(40237)
        val eVar = this.channel
        if (!(eVar != null && eVar.isClosedForReceive)) {
            val eVar2 = this.channel
            if (eVar2 != null) {
                (eVar2 as ReceiveChannel<Int>).consume {
                    Log.d("TutorStreamLayout", "channel.consume: ")
                }
            }
        }
        // The frame callback is cleared here too, so the text view stops driving frames for the
        // old stream.
        this.job?.cancel()
        findViewById<LaTeXtView>(R.id.id_stream_content)?.setNextFrameCallback(null)
        this.frameIndex = 0
        this.charIndex = 0
        this.lineIndex = 0
        this.lastLineIndex = 0
        this.consumedCount = 0
        MethodCollector.o(40237)
    }

    override fun getStreamTextView(): TextView? {
        MethodCollector.i(40338)
        val richTextView: TextView? = findViewById<LaTeXtView>(R.id.id_stream_content)
        MethodCollector.o(40338)
        return richTextView
    }

    private fun updateHeight(height: Int) {
        MethodCollector.i(40348)
        val layoutParams = this.layoutParams
        val richTextView = findViewById<LaTeXtView>(R.id.id_stream_content)
        val layout: Layout? = richTextView?.layout
        // For an explicit height, the cached paddings are added back. The extra line spacing is
        // then subtracted unless lineIndex is on the layout's last line.
        if (height != -2) {
            var spacingOffset = 0.0f
            if (layout != null && this.lineIndex != layout.lineCount - 1) {
                val richTextView2 = findViewById<LaTeXtView>(R.id.id_stream_content)
                val paint = richTextView2?.paint
                // The offset is the extra spacing that a multiplier above 1 adds per line. For
                // example, a font spacing of 40 with a multiplier of 1.5 gives an offset of 20.
                spacingOffset = (paint?.getFontMetricsInt(null) ?: 0) * (this.lineSpacingMultiplier - 1.0f)
            }
            // With height 300, paddingTop 10, paddingBottom 20 and an offset of 20, the result is
            // 300 + 20 + 10 − 20 = 310.
            layoutParams.height = (height + this.paddingBottom + this.paddingTop) - spacingOffset.toInt()
        } else {
            layoutParams.height = height
        }
        // Reassigning layoutParams is what makes the view request a new layout with the changed
        // height.
        this.layoutParams = layoutParams
        MethodCollector.o(40348)
    }
}
