/*
 * Reveals LaTeX/markdown text in stream_content a character at a time by sliding the stream_mask
 * view (with its stream_lottie animation) across the text from the current reveal point, growing
 * this layout's height line by line. appendStreamText starts a message: it resets state, creates a
 * conflated channel, renders the text and launches a main-thread coroutine that waits on the
 * channel and then runs updateMaskView. appendText adds text and, after the next frame, sends a
 * signal into that channel to wake the loop. All methods share the cursor state (curOffset,
 * curStreamLine, marginTop, lineHeight, lastTotalLineCount), which resetStreamState zeroes and
 * updateLastLineVariable resyncs after each relayout. stopStream and setRichText end streaming by
 * consuming the channel and cancelling the job.
 */
package com.edu.tutor.guix.stream

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.f
import com.edu.tutor.guix.R
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.ss.android.agilelogger.ALog
import kotlinx.android.synthetic.main.guix_dlive_view_text_stream_layout.view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

open class MarkdownStreamLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), StreamTextViewProvider {
    companion object {
        const val TAG = "MarkdownStreamLayout"
    }

    /**
     * Wake-up signal for the reveal loop. The value sent is never read. Being conflated, several
     * appends made before the loop wakes collapse into one pending signal.
     */
    var channel: Channel<Int>? = null
    var streamStyle = StreamStyle.STREAM
    var streamStatus = StreamStatus.DEFAULT
    var textAppended = false
    private var streamJob: Job? = null
    /**
     * Pixel top of the line being revealed. It is used as the mask's topMargin and as the base for
     * the layout height.
     */
    private var marginTop = 0
    private var lineHeight = 0
    /**
     * Layout line index that holds curOffset.
     */
    private var curStreamLine = 0
    /**
     * Line count recorded before the latest append. updateLastLineVariable compares against it to
     * decide whether to resync.
     */
    private var lastTotalLineCount = 0
    private var paddingBottom = 0
    private var paddingTop = 0
    /**
     * Identifies the message being streamed. A repeat id only refreshes the buffer, and stopStream
     * clears it so any later id starts a fresh stream.
     */
    private var msgUUID: String = ""
    /**
     * Index of the first hidden character, which is where the mask begins.
     */
    var curOffset = 0
    /**
     * Full text shown in stream_content, rebuilt or extended by each append.
     */
    private val contentBuilder = StringBuilder()
    private var lineSpacingMultiplier = 1.0f
    /**
     * Milliseconds between revealed characters. It falls back to 30 when the settings data is
     * null.
     */
    val streamingInterval = f.a(TutorStreamingSettings::class.java).settingsData?.markdownStreamingInterval ?: 30L

    init {
        MethodCollector.i(1034)
        LayoutInflater.from(context).inflate(R.layout.guix_dlive_view_text_stream_layout, this, true)
        applyAttributes(context.obtainStyledAttributes(attrs, R.styleable.TutorStreamLayout, defStyleAttr, 0))
        MethodCollector.o(1034)
    }

    private fun applyAttributes(a: TypedArray) {
        MethodCollector.i(1240)
        // A resource id of -1 means the attribute is unset, so the content style is applied only
        // when one is given.
        val contentStyle = a.getResourceId(5, -1)
        if (contentStyle != -1) {
            setLatexViewAttrs(contentStyle)
        }

        val maskBG = a.getColor(9, Color.WHITE)

        // Defaults to true. Streaming with a visible mask is the initial style unless the
        // attribute turns it off.
        val showMask = a.getBoolean(11, true)
        if (showMask) {
            streamStyle = StreamStyle.STREAM
            stream_mask?.show()
            stream_lottie?.playAnimation()
        } else {
            streamStyle = StreamStyle.RICHTEXT
            stream_lottie?.cancelAnimation()
            stream_mask?.hide()
        }

        stream_mask?.background = ColorDrawable(maskBG)

        // Recycling happens after every read, because the TypedArray cannot be used afterwards.
        a.recycle()
        MethodCollector.o(1240)
    }

    open fun setContentStyle(contentStyle: Int) {
        MethodCollector.i(1336)
        setLatexViewAttrs(contentStyle)
        MethodCollector.o(1336)
    }

    fun setMaskBG(maskBg: Int) {
        MethodCollector.i(1368)
        stream_mask?.background = ColorDrawable(maskBg)
        MethodCollector.o(1368)
    }

    fun isStopped(): Boolean = streamStatus == StreamStatus.STOP

    /**
     * Reads padding and line spacing from the same style resource given to setTextAppearance. The
     * paddings are kept because setLayoutHeight adds them back, and the mask gets the same
     * vertical padding so it lines up with the text.
     */
    private fun setLatexViewAttrs(contentStyle: Int) {
        stream_content?.setTextAppearance(contentStyle)
        val a = context.obtainStyledAttributes(contentStyle, R.styleable.TutorStreamLayout)
        paddingTop = a.getDimensionPixelSize(R.styleable.TutorStreamLayout_android_paddingTop, 0)
        paddingBottom = a.getDimensionPixelSize(R.styleable.TutorStreamLayout_android_paddingBottom, 0)
        stream_content?.setPadding(0, paddingTop, 0, paddingBottom)
        stream_mask?.setPadding(0, paddingTop, 0, paddingBottom)
        lineSpacingMultiplier = a.getFloat(R.styleable.TutorStreamLayout_android_lineSpacingMultiplier, 1.0f)
        a.recycle()
        stream_content?.setLineSpacing(0f, lineSpacingMultiplier)
    }

    /**
     * A message id matching the current one only replaces the buffered text, without re-rendering
     * or restarting the loop. A new id tears down the previous stream and starts over.
     */
    open fun appendStreamText(type: StreamStartType, content: String, msgUUID: String) {
        textAppended = true
        if (msgUUID == this.msgUUID) {
            contentBuilder.clear()
            contentBuilder.append(content)
            return
        }
        contentBuilder.clear()
        applyStreamStyle(StreamStyle.STREAM)
        this.msgUUID = msgUUID
        contentBuilder.append(content)
        // Each message gets a new channel, because resetStreamState consumes and cancels the old
        // one.
        channel = Channel(Channel.CONFLATED)
        renderStreamText(type)
        startStarAnimation()
        streamStatus = StreamStatus.PLAYING
    }

    /**
     * Switching to RICHTEXT cancels any running reveal, and the whole text is shown at once with
     * wrap-content height.
     */
    open fun setRichText(content: String) {
        applyStreamStyle(StreamStyle.RICHTEXT)
        stream_content?.setLaTeXText(content)
        setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Always resets the cursor state. Only RICHTEXT sets the status here. For STREAM, the caller
     * sets PLAYING afterwards.
     */
    private fun applyStreamStyle(streamStyle: StreamStyle) {
        this.streamStyle = streamStyle
        resetStreamState()
        if (streamStyle == StreamStyle.STREAM) {
            stream_mask?.show()
            stream_lottie?.playAnimation()
        } else {
            streamStatus = StreamStatus.DEFAULT
            stream_lottie?.cancelAnimation()
            stream_mask?.hide()
        }
    }

    private fun startStarAnimation() {
        // Exceptions in the loop are swallowed. When no lifecycle owner is found, streamJob
        // becomes null and updateMaskView will not advance.
        val handler = CoroutineExceptionHandler { _, _ -> }
        post {
            Log.d(TAG, "lifecycleScope:" + findViewTreeLifecycleOwner()?.lifecycleScope)

            streamJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main + handler) {
                try {
                    // Each pass waits for a signal from appendText, pauses one interval, then
                    // reveals up to the current end of text. Consuming the channel in
                    // resetStreamState makes the pending receive throw, and the catch ends the
                    // loop.
                    while (isActive && streamStyle == StreamStyle.STREAM && streamStatus == StreamStatus.PLAYING) {
                        channel?.receive()
                        delay(streamingInterval)
                        updateMaskView()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun renderStreamText(type: StreamStartType) {
        // The callback is set before the text so it runs once the new text is laid out. It then
        // removes itself, so the start parameters are computed only once.
        stream_content?.setNextFrameCallback {
            postUpdateStartParams(type)
            stream_content?.setNextFrameCallback(null)
        }
        stream_content?.setLaTeXText(contentBuilder.toString())
    }

    fun postUpdateStartParams(type: StreamStartType) {
        post { updateStreamStartParams(type) }
    }

    private fun updateStreamStartParams(type: StreamStartType) {
        // END places the cursor on the last character and line so existing text appears already
        // revealed. For example, 10 chars on 3 lines gives curOffset 9 and curStreamLine 2, and
        // empty text clamps both to 0. Other types keep the zeroed cursor, so reveal starts at the
        // beginning.
        if (type == StreamStartType.END) {
            lastTotalLineCount = stream_content?.layout?.lineCount ?: 0
            curOffset = (stream_content?.text?.length ?: 0) - 1
            curOffset = curOffset.coerceAtLeast(0)
            curStreamLine = lastTotalLineCount - 1
            curStreamLine = curStreamLine.coerceAtLeast(0)
        }
        Log.d(TAG, "updateStreamStartParams doUpdateStreamStartParams: this:" + this + ", text: " + stream_content?.text)
        Log.d(TAG, "updateStreamStartParams doUpdateStreamStartParams: this:" + this + ", curOffset: " + curOffset + ", textLength: " + stream_content?.text?.length + ", curStreamLine: " + curStreamLine + ", lastTotalLineCount: " + lastTotalLineCount)
        updateLastLineVariable()
    }

    open fun stopStream() {
        // Consuming the channel inside the reset must happen before the channel is nulled here, or
        // the waiting loop would not be released.
        resetStreamState()
        stream_mask?.hide()
        streamStatus = StreamStatus.STOP
        channel = null
        msgUUID = ""
    }

    private fun resetStreamState() {
        if (channel?.isClosedForReceive != true) channel?.consume { Log.d(TAG, "channel.consume: ") }
        streamJob?.cancel()
        marginTop = 0
        stream_content?.setNextFrameCallback(null)
        lineHeight = 0
        curStreamLine = 0
        lastTotalLineCount = 0
        curOffset = 0
        (stream_mask?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = 0
            topMargin = 0
        }.let { stream_mask?.layoutParams = it }
    }

    open fun appendText(text: String, hasMask: Boolean) {
        // The line count is taken before the new text is laid out, so updateLastLineVariable can
        // tell which lines are new.
        lastTotalLineCount = stream_content?.layout?.lineCount ?: 0
        if (hasMask) {
            contentBuilder.append(text)
        } else {
            contentBuilder.clear()
            contentBuilder.append(text)
            // Without a mask the cursor jumps to the end, so the replaced text is shown fully with
            // nothing left to reveal.
            curOffset = contentBuilder.length
        }
        stream_content?.setNextFrameCallback {
            post {
                // send is a suspend call, so it needs a coroutine. The signal is sent only while
                // streaming is playing, after the cursor has been resynced to the new layout.
                findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
                    if ((streamStyle == StreamStyle.STREAM) && (streamStatus == StreamStatus.PLAYING)) {
                        updateLastLineVariable()
                        channel?.send(curOffset)
                    }
                }
            }
        }

        stream_content?.setLaTeXText(contentBuilder.toString())
    }

    override val streamTextView: TextView get() = stream_content

    /**
     * Advances curOffset one character per interval. It stops at the end of the text, when the job
     * is inactive, when the style or status changes, or when no layout exists.
     */
    suspend fun updateMaskView() {
        val textLength = stream_content?.text?.length ?: 0
        Log.d(TAG, "updateMaskView curOffset: $curOffset, layout: ${stream_content?.layout}, length: $textLength, curStreamLine: $curStreamLine, lastTotalLineCount: $lastTotalLineCount，")
        while (streamJob?.isActive == true && curOffset < textLength && curOffset < (stream_content?.text?.length
                        ?: 0)) {
            if (streamStyle != StreamStyle.STREAM || streamStatus != StreamStatus.PLAYING) return
            val layout = stream_content?.layout ?: break
            val nextOffset = curOffset + 1
            Log.d(TAG, "updateMaskViewParams from updateMaskView, layout: ${stream_content?.layout}, streamStatus: $streamStatus, streamStyle: $streamStyle")
            if (nextOffset == layout.getLineEnd(curStreamLine)) {
                val textLength: Int = (stream_content?.text?.length ?: 0)
                Log.d(TAG, "updateMaskView if,this" + this + ", stream_content?.text: " + stream_content?.text + "，last char: " + stream_content?.text?.getOrNull(textLength - 1))
                Log.d(TAG, "updateMaskView if, nextOffset: " + nextOffset + ", lineEnd:" + layout.getLineEnd(curStreamLine) + "，textLength: " + stream_content?.text?.length + ", curStreamLine: " + curStreamLine + ", totalLineCount: " + lastTotalLineCount)
                if (nextOffset != textLength || stream_content?.text?.getOrNull(textLength - 1) == '\n') {
                    //新的一行
                    curStreamLine++
                    marginTop += lineHeight
                    lineHeight = layout.getLineBottom(curStreamLine) - layout.getLineTop(curStreamLine)
                    updateMaskViewParams(layout.getPrimaryHorizontal(nextOffset))
                    setLayoutHeight(marginTop + lineHeight)
                } else {
                    // This is the final character of text that has no trailing newline, so the
                    // mask is pushed to the line's full width.
                    updateMaskViewParams(layout.getLineWidth(curStreamLine))
                }
            } else {
                Log.d(TAG, "updateMaskView else, this" + this + ", stream_content?.text: " + stream_content?.text)
                Log.d(TAG, "updateMaskView else nextOffset: " + nextOffset + ", textLength: " + stream_content?.text?.length + ", curStreamLine: " + curStreamLine + ", totalLineCount: " + lastTotalLineCount)
                //延长一行的高度
                updateMaskViewParams(layout.getPrimaryHorizontal(nextOffset))
                val newHeight = layout.getLineBottom(curStreamLine) - layout.getLineTop(curStreamLine)
                //更新高度
                val gapRate = (newHeight - lineHeight) / lineHeight.toFloat()
                lineHeight = newHeight
                if (gapRate > 0.25) {
                    ALog.e("update inline", "行间更改高度: last:$lineHeight;new:$newHeight;cur:$curOffset,curline:$curStreamLine")
                    setLayoutHeight(marginTop + lineHeight)
                }
            }
            curOffset++
            delay(streamingInterval)
        }
    }

    fun updateLastLineVariable() {
        Log.d(TAG, "updateLastLineVariable:，stream_content?.layout:" + stream_content?.layout + "，totalLineCount: " + lastTotalLineCount + "， curStreamLine: " + curStreamLine)
        val layout = stream_content?.layout ?: return
        val textLength = stream_content?.text?.length ?: 0
        val listBound = Rect()

        if (curOffset > textLength) {
            curOffset = textLength.coerceAtLeast(0)
        }
        curStreamLine = layout.getLineForOffset(curOffset)
        //布局重新计算的时候同步更新参数，只同步最后一行
        if (curStreamLine >= lastTotalLineCount - 1 || curOffset == 0) {
            layout.getLineBounds(curStreamLine, listBound)
            lineHeight = listBound.height()
            marginTop = layout.getLineTop(curStreamLine)
            setLayoutHeight(marginTop + lineHeight)
            updateMaskViewParams(layout.getPrimaryHorizontal(curOffset))
        }
    }

    /**
     * WRAP_CONTENT passes through unchanged. Otherwise the paddings are added, and the extra
     * spacing from the line spacing multiplier is removed unless the current line is the layout's
     * last line. For example, a multiplier of 1.5 and a font spacing of 20 subtract 10 px.
     */
    private fun setLayoutHeight(height: Int) {
        layoutParams.apply {
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                this.height = height
            } else {
                val layout = stream_content?.layout
                val lineExtra = if (layout != null && curStreamLine != layout.lineCount - 1) {
                    val fm = stream_content?.paint?.getFontMetricsInt(null)
                    ((lineSpacingMultiplier - 1) * (fm ?: 0))
                } else 0f
                this.height = height + paddingBottom + paddingTop - lineExtra.toInt()
            }
        }.let { layoutParams = it }
    }

    /**
     * The mask's left edge sits at the revealed x position and its top at the current line. The
     * lottie is hidden when fewer than 16dp remain before the right edge. A null x only updates
     * the top margin.
     */
    private fun updateMaskViewParams(marginStart: Float?) {
        val lp = stream_mask?.layoutParams as? ViewGroup.MarginLayoutParams
        Log.d(TAG, "updateMaskViewParams marginStart: " + marginStart + ", marginTop:" + marginTop + ", height: " + lp?.height)
        marginStart?.let { mStart ->
            lp?.marginStart = mStart.toInt()
            if (mStart.toInt() + 16.dpToPx() > width) {
                stream_lottie?.makeInvisible()
            } else {
                stream_lottie?.show()
            }
        }
        lp?.topMargin = marginTop

        stream_mask?.layoutParams = lp
    }
}
