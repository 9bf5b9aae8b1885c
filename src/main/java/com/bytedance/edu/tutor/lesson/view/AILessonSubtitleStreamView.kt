/*
 * Shows a streamed subtitle as a single-line typing animation and turns short taps into a
 * debounced click callback. Text enters through appendSubtitle, which writes into a
 * DefaultTypingDataSource. The TypingService reads that source and drives the TypingTextView,
 * either appending chunks or overwriting the line character by character, chosen once from a
 * settings flag. While the view is attached, a layout-change listener on the inner text view
 * scrolls it so the newest line stays in view, and reset clears the source.
 */
package com.bytedance.edu.tutor.lesson.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.lesson.R
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.settings.AILessonConfigSettings
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.typing.TypingTextView
import com.bytedance.edu.tutor.typing.datasource.DefaultTypingDataSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.rhythm.BasicRhythmImpl
import com.ss.android.agilelogger.ALog
import kotlin.math.abs
import kotlin.math.sqrt
import settings.SettingsManager
import textline.TextLineHelper
import typingservice.TypingService
import uiutil.prepareView

/**
 * 流式字幕显示view
 */
class AILessonSubtitleStreamView @JvmOverloads constructor(
  context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

  companion object {
    private const val TAG = "AILessonSubtitleStreamView"
    /**
     * Clicks that arrive within 500 ms of the last accepted click are dropped.
     */
    private const val DOUBLE_CLICK_THRESHOLD = 500L
  }

  /**
   * Coordinates of the last ACTION_DOWN, compared against ACTION_UP to tell a tap from a swipe.
   */
  private var touchDownX: Float = 0f
  private var touchDownY: Float = 0f
  private var lastClickTime: Long = 0

  /**
   * Read once when the view is built, so a later settings change does not affect an existing view.
   */
  private val enableFlush = SettingsManager.getValue(AILessonConfigSettings::class.java).aiLessonConfig.enableSubtitleFlush

  var onClick: (() -> Unit)? = null

  private val typingView = TypingTextView(context, attributeSet, defStyleAttr)

  /**
   * First created in init by setTextLineHelper, and building it pulls in the lazy typingDataSource
   * through setDataSource.
   */
  private val typingService: TypingService by lazy {
    createTypingService()
  }
  private val typingDataSource: DefaultTypingDataSource by lazy {
    createTypingDataSource()
  }

  private fun createTypingDataSource(): DefaultTypingDataSource {
    return DefaultTypingDataSource()
  }

  private fun createTypingService(): TypingService = TypingService.create().apply {
    setName("TypingService-AILesson")
    LessonLog.log(TAG, "create TypingService, enableFlush = $enableFlush")
    // TypingService 打字模式
    setTypingMode(if (enableFlush) TypingMode.FlushTypingMode else TypingMode.CharByCharTypingMode)
    setRhythm(BasicRhythmImpl())
    setDataSource(typingDataSource)
  }

  /**
   * Kept in a field so that onDetachedFromWindow removes the same instance that onAttachedToWindow
   * added.
   */
  private val layoutChangeListener = OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
    keepBottomOnLayout(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    typingView.markdownTextView?.addOnLayoutChangeListener(layoutChangeListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    typingView.markdownTextView?.removeOnLayoutChangeListener(layoutChangeListener)
  }

  // Scrolls the text so that its last line stays visible
  private fun keepBottomOnLayout(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
    val textView = view as? TextView ?: return

    val layout = textView.layout
    val lineCount = textView.lineCount
    // getLineTop(lineCount) is the bottom edge of the last line, so with 3 lines of 20 px in a 20
    // px tall view the offset is 60 - 20 = 40 and only the last line shows; text that fits gives
    // zero or less and scrolls back to 0.
    val lastLineTop = layout.getLineTop(lineCount)
    val textHeight = textView.height
    val visibleTextHeight = lastLineTop - textHeight
    if (visibleTextHeight > 0) {
      textView.scrollTo(0, visibleTextHeight)
    } else {
      textView.scrollTo(0, 0)
    }
  }

  /**
   * Returns true for every action, so this view keeps the whole gesture and receives the ACTION_UP
   * it needs.
   */
  @SuppressLint("ClickableViewAccessibility")
  private val touchListener = OnTouchListener { _, event ->
    return@OnTouchListener when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        touchDownX = event.x
        touchDownY = event.y
        true
      }
      MotionEvent.ACTION_UP -> {
        val deltaX = abs(event.x - touchDownX)
        val deltaY = abs(event.y - touchDownY)
        val moveLength = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble())
        var isClick = true
        // a mostly horizontal move beyond the touch slop is not a click
        if (deltaY <= deltaX && moveLength > ViewConfiguration.get(context).scaledTouchSlop) {
          isClick = false
        }
        if (isClick) {
          val currentTimeMillis = System.currentTimeMillis()
          // lastClickTime only moves on an accepted click: taps at 1000 and 1400 ms accept the
          // first and drop the second, and a tap at 1600 ms is accepted because 600 > 500.
          if (currentTimeMillis - lastClickTime > DOUBLE_CLICK_THRESHOLD) {
            lastClickTime = currentTimeMillis
            LessonLog.log(TAG, "click subtitle")
            onClick?.invoke()
          }
        }
        true
      }
      else -> true
    }
  }

  /**
   * Runs after touchListener and layoutChangeListener are declared, so both are already set when
   * they are used here.
   */
  init {
    addView(typingView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
      it.gravity = Gravity.CENTER_VERTICAL
    })
    typingView.prepareView()
    // The inner text view is limited to one line with no scroll bar and no movement method, so
    // keepBottomOnLayout's scrolling is the only thing that decides which line is shown.
    typingView.markdownTextView?.apply {
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
      setForceNoAllowDispatch(true)
      setVerticalScrollBarEnabled(false)
      setEnabled(false)
      movementMethod = null
      maxLines = 1
    }

    // The line helper is bound to the same text view that the service types into.
    val textHelper = TextLineHelper()
    textHelper.bindTextView(typingView.markdownTextView)
    typingService.setTextLineHelper(textHelper)

    typingView.setupWithPlayer(typingService)
    // Applied after setTextSize, so any text size defined in this style replaces the 15 dp set
    // above.
    typingView.markdownTextView?.setTextAppearance(R.style.AILessonSubtitleTextStyle)
    setOnTouchListener(touchListener)
  }

  fun appendSubtitle(stream: String?) {
    // A null or empty chunk ends the current subtitle instead of appending.
    if (stream.isNullOrEmpty()) {
      reset()
      return
    }

    ALog.d(TAG, "appendSubtitleStream, $stream, typingService.getStreamStatus() = ${typingService.getStreamStatus()}, enableFlush = $enableFlush")
    // When no stream is running, an empty STREAMING update opens a new one before any content is
    // written.
    if (typingService.getStreamStatus() != TypingStreamStatus.Streaming) {
      typingDataSource.updateText("", StreamStatus.STREAMING)
    }
    // In flush mode each call adds its chunk to what is shown; otherwise the given string replaces
    // the whole text.
    if (enableFlush) {
      typingDataSource.appendText(stream)
    } else {
      typingDataSource.updateText(stream, StreamStatus.OVERWRITE)
    }
  }

  /**
   * Stops the stream with empty text, pushes an empty append and then clears the source, in that
   * order.
   */
  fun reset() {
    LessonLog.log(TAG, "reset")
    typingDataSource.updateText("", StreamStatus.STOP)
    typingDataSource.appendText("")
    typingDataSource.clear()
  }
}
