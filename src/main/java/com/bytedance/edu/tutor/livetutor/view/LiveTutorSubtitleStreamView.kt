/*
 * Shows a streamed subtitle of at most two lines and keeps its newest lines in view. Callers push
 * text through updateText, which feeds a DefaultTypingDataSource. A TypingService reads that
 * source and renders into the inner markdown text view through a view delegate. A settings flag,
 * read once at construction, picks both the typing mode and how text is handed to the data source.
 * Touches on the whole view become debounced clicks reported through onClick.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.typing.TypingTextView
import com.bytedance.edu.tutor.typing.datasource.DefaultTypingDataSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import config.SettingsManager
import logging.Logger
import typingservice.TypingService
import utils.dpToPx
import utils.setupView
import kotlin.math.abs
import kotlin.math.sqrt

class LiveTutorSubtitleStreamView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var touchDownX = 0f
    private var touchDownY = 0f
    private var lastClickTime = 0L

    /**
     * Must stay declared above the init block. Properties initialise in declaration order, and
     * init forces typingService, whose creation reads this value.
     */
    private val enableFlush = SettingsManager.obtain(LiveTutorConfigSettings::class.java).liveTutorConfig.enableSubtitleFlush

    private val typingDataSource by lazy {
        createTypingDataSource()
    }
    private val typingTextView = TypingTextView(context, attrs, defStyleAttr)

    private val typingService by lazy {
        createTypingService()
    }

    var onClick: (() -> Unit)? = null

    init {
        addView(typingTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        typingTextView.setupView()
        typingTextView.markdownTextView?.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                setForceNoAllowDispatch(true)
                isVerticalScrollBarEnabled = false
                isEnabled = false
                movementMethod = null
                maxLines = 2
                TextViewCompat.setLineHeight(this, dpToPx(22.5))
        }
        // First access builds the lazy service here. The delegate is bound to the markdown view
        // before the typing view is bound to the service.
        typingService.apply {
            val defaultViewDelegate = delegate.DefaultViewDelegate()
            defaultViewDelegate.bindView(typingTextView.markdownTextView)
            this.setViewDelegate(defaultViewDelegate)
        }
        typingTextView.bindTypingService(typingService)
        typingTextView.markdownTextView?.apply {
            this.setTextAppearance(2131952485)
        }
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val deltaX = abs(event.x - touchDownX)
                    val deltaY = abs(event.y - touchDownY)
                    val deltaDistance = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble())
                    // Example: down at (10, 10) and up at (13, 50) gives deltaX 3 and deltaY 40,
                    // so it counts as a click however long the move is. A mostly horizontal move
                    // counts only within the touch slop.
                    if (deltaY > deltaX ||  // 是否属于上下滑动操作
                        deltaDistance <= ViewConfiguration.get(context).scaledTouchSlop
                    ) {
                        val currentTime = System.currentTimeMillis()
                        // A click less than 500 ms after the last accepted one is dropped.
                        if (currentTime - lastClickTime > 500) {
                            lastClickTime = currentTime

                            Logger.log("LiveTutorSubtitleStreamView", "click subtitle")
                            onClick?.invoke()
                        }
                    }
                }
            }
            // Returns true for every event so this view keeps the whole gesture and receives
            // ACTION_UP.
            true
        }
    }

    private fun createTypingDataSource(): DefaultTypingDataSource {
        return DefaultTypingDataSource()
    }

    private fun createTypingService(): TypingService {
        val typingService = TypingService.create()
        typingService.setName("TypingService-LiveTutor")
        Logger.log("LiveTutorSubtitleStreamView", "create TypingService, enableFlush = $enableFlush")
        typingService.setTypingMode(if (enableFlush) TypingMode.FlushTypingMode else TypingMode.CharByCharTypingMode)
        typingService.setRhythm(com.bytedance.edu.tutor.typing.rhythm.DefaultTypingRhythm())
        typingService.setDataSource(typingDataSource)
        return typingService
    }

    private val layoutChangeListener =
            View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                if (v is TextView) {
                    // getLineTop(lineCount) is the bottom of the last line, so bottomExtra is how
                    // far the text overflows the view. Example: 90 px of text in a 60 px view
                    // scrolls down 30 px so the last lines show. Text that fits scrolls back to
                    // the top.
                    val bottomExtra = v.layout.getLineTop(v.lineCount) - v.height
                    if (bottomExtra > 0) {
                        v.scrollTo(0, bottomExtra)
                    } else {
                        v.scrollTo(0, 0)
                    }
                }
            }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached to a window and removed in onDetachedFromWindow.
        typingTextView.markdownTextView?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        typingTextView.markdownTextView?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    fun updateText(text: String?) {
        // Null or empty text clears the subtitle instead of reaching the data source.
        if (text.isNullOrEmpty()) {
            reset()
            return
        }

        // When the service is not streaming, an empty STREAMING update opens a stream before the
        // text is sent.
        if (typingService.streamStatus() != TypingStreamStatus.Streaming) {
            typingDataSource.update("", StreamStatus.STREAMING)
        }

        // Flush mode passes the text to flush. Otherwise OVERWRITE replaces the current text.
        // Either way it matches the typing mode chosen in createTypingService.
        if (enableFlush) {
            typingDataSource.flush(text)
        } else {
            typingDataSource.update(text, StreamStatus.OVERWRITE)
        }
    }

    fun reset() {
        Logger.log("LiveTutorSubtitleStreamView", "reset")
        // The stream is stopped first, then emptied with a flush, then the data source is cleared.
        typingDataSource.update("", StreamStatus.STOP)
        typingDataSource.flush("")
        typingDataSource.clear()
    }

    companion object
}
