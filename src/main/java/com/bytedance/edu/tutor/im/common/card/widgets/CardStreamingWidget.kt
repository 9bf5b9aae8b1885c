/*
 * Hosts a TypingLayout that renders streamed text and answers TypeWriterManager typing callbacks
 * by asking it for text offsets, moving its visible index or stopping its stream. A blinking
 * cursor is built as a one-space span whose drawable is created on first request; that request
 * stores the drawable and starts an infinite alpha animation that redraws the TypingLayout each
 * frame. Detaching from the window cancels the animation and remembers that it was running, and
 * reattaching restarts it. Children are inflated before style attributes are applied, because
 * those attributes are written straight onto the inflated TypingLayout.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.stream.TypeWriterManager
import com.bytedance.edu.tutor.stream.StreamView
import com.bytedance.edu.tutor.stream.TypingLayout
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.edu.tutor.stream.WidthMode
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.TableStyle
import com.ss.android.agilelogger.ALog

class CardStreamingWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TypingStreamListener {

    private val viewCache = mutableMapOf<Int, View>()
    private val placeholderSpan: SpannableString
    /**
     * Replaced on every getDrawable call, so the blink animator only changes the alpha of the most
     * recently created cursor drawable.
     */
    var imageDrawable: Drawable? = null
    @JvmField
    val blinkAnimator: ValueAnimator

    // 对应该消息的uuid
    var msgUUID: String? = null

    /**
     * True while the blink is paused by a detach and still needs restarting on the next attach.
     */
    private var blinkWasRunning = false

    /**
     * Each getDrawable call loads a fresh 16 dp square cursor icon, publishes it through
     * imageDrawable and posts blinkAnimator.start() to the view's message queue, outside the
     * span's own measure or draw call.
     */
    inner class CursorDrawableSpan(context: Context)
        : DynamicDrawableSpan() {

        private val context: Context

        init {
            this.context = context
        }


        override fun getDrawable(): Drawable {
            val drawable = ScreenUtils.getDrawable(context, R.drawable.icon_streaming_cursor)

            imageDrawable = drawable
            drawable.setBounds(0, 0,
                    16.dpToPx(),16.dpToPx()
            )
            post {
                blinkAnimator.start()
            }
            return drawable
        }
    }

    init {
        tag = ScreenUtils.getString(context, R.string.a_vo)
        inflate(context, R.layout.em, this)
        // applyStyleAttributes recycles this TypedArray, so init must not read ta after that call.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CardStreamingWidget, defStyleAttr, 0)
        applyStyleAttributes(ta)

        val placeholderText = " " // 使用一个空格作为占位符
        placeholderSpan = SpannableString(placeholderText)
        placeholderSpan.setSpan(CursorDrawableSpan(context), 0, placeholderText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The values run 0 → 255 → 0 over 550 ms, so the cursor fades in for about 275 ms, fades
        // out again and repeats until cancelled.
        blinkAnimator = ValueAnimator.ofInt(0, 255, 0).apply {
            duration = 550  // 设置动画持续时间
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE  // 重复次数
            addUpdateListener {
                imageDrawable?.alpha = it.animatedValue as Int  // 更新Drawable的alpha值
                (findCachedView(R.id.as7) as TypingLayout).invalidate()  // 触发重绘
                ALog.i("xyz", imageDrawable?.alpha.toString())
            }
        }
    }

    private fun applyStyleAttributes(ta: TypedArray) {
        // Index 2 is a content style resource; -1 means the attribute is absent.
        ta.getResourceId(2, -1).let {
            if (it != -1) {
                (findCachedView(R.id.as7) as TypingLayout?)?.setContentStyle(it)
            }
        }

        // Index 1 is the mask background, defaulting to the CO10 color; a resolved value of -1,
        // which is opaque white as an ARGB int, is not applied.
        ta.getColor(1, getContext().getColor(R.color.CO10)).let {
            if (it != -1) {
                (findCachedView(R.id.as7) as TypingLayout?)?.setMaskBG(it)
            }
        }

        ta.getDrawable(0)?.let {
            (findCachedView(R.id.as7) as TypingLayout?)?.setFadeMaskBG(it)
        }

        // The markdown max width becomes screen width minus this dimension, e.g. 1080 − 48 = 1032
        // px; with the default 0 it is the full screen width.
        ta.getDimensionPixelSize(3, 0).let {
            if (it != -1) {
                (findCachedView(R.id.as7) as TypingLayout?)?.getRichTextView()?.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(context) - it)
            }
        }

        // Index 4 sets a table border color, applied only when the rich text view is a
        // MarkdownTextView.
        ta.getColor(4, -1).let {
            if (it != -1) {
                ((findCachedView(R.id.as7) as TypingLayout?)?.getRichTextView() as? MarkdownTextView)?.let { view ->
                    val tableStyle = TableStyle(borderColor = it)
                    val config = CustomMarkdownConfig(tableStyle = tableStyle)
                    view.setMarkdownConfig(config)
                }
            }
        }

        ta.recycle()
    }

    /**
     * Computes the offset for the whole text from position 0 without appending, then moves the
     * visible index to the task's current position; returning null gives the manager no offset.
     */
    override fun onTypeStart(task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        ALog.e("BaseIMViewModel_TypeWriterManager", "real onStreamStart")
        (findCachedView(R.id.as7) as TypingLayout?)?.findOffset(task.totalText, false, 0)
        (findCachedView(R.id.as7) as TypingLayout?)?.updateShowingIndex(task.current)
        return null
    }

    fun getStreamingAbility(): StreamView? {
        return findCachedView(R.id.as7) as TypingLayout?
    }

    override fun onTypeEnd(task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        ALog.e("BaseIMViewModel_TypeWriterManager", "real onStreamUpdate "+ task.current)
        (findCachedView(R.id.as7) as TypingLayout?)?.updateShowingIndex(task.current)
        return null
    }

    override fun onTypeUpdate(task: TypeWriterManager.TypingTask, type: TypingType) {
        ALog.e("BaseIMViewModel_TypeWriterManager", "real onStreamFinish")
        (findCachedView(R.id.as7) as TypingLayout?)?.stopStream()
    }

    /**
     * The offset computed for the appended text, starting at the task's current position, is
     * returned to the manager; null when the TypingLayout is missing.
     */
    override fun onTextAppend(text: String, task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        ALog.e("BaseIMViewModel_TypeWriterManager", "real onTextAppend $text")
        return (findCachedView(R.id.as7) as TypingLayout?)?.findOffset(text, true, task.current)
    }

    /**
     * Same as onTextAppend but with the append flag false, so the text is treated as a
     * replacement.
     */
    override fun onTextReplace(text: String, task: TypeWriterManager.TypingTask, type: TypingType): Int? {
        ALog.e("BaseIMViewModel_TypeWriterManager", "real onTextReplace $text")
        return (findCachedView(R.id.as7) as TypingLayout?)?.findOffset(text, false, task.current)
    }


    /**
     * widthMode is always set to MATCH_PARENT whatever width is passed; the pixel width goes only
     * into the layout params, which are assigned back so a new layout is requested.
     */
    fun setStreamLayoutWidthMode(width: Int) {
        (findCachedView(R.id.as7) as TypingLayout?)?.widthMode = WidthMode.MATCH_PARENT
        val layoutParams = (findCachedView(R.id.as7) as TypingLayout?)?.layoutParams
        layoutParams?.width = width
        (findCachedView(R.id.as7) as TypingLayout?)?.layoutParams = layoutParams
    }

    fun setMarkdownMaxWidth(width: Int) {
        (findCachedView(R.id.as7) as TypingLayout?)?.getRichTextView()?.setMarkdownMaxWidth(width)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (blinkWasRunning) {
            blinkWasRunning = false
            blinkAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // The OR keeps the flag true across two detaches with no attach between them, when the
        // animator is no longer started after the first cancel.
        blinkWasRunning = blinkWasRunning || blinkAnimator.isStarted
        blinkAnimator.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Memoizes findViewById results by id; a missing view is not stored and is searched again on
     * the next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }
}
