/*
 * Finished and growing strokes sit in strokes in drawing order. Taking one back moves it to
 * revoked, and putting it back moves it again, so the two lists work as undo and redo stacks. Each
 * touch and bar tap changes the lists first, then tells the DraftListener and invalidates, so
 * onDraw repaints every stroke.
 */
package com.bytedance.edu.tutor.study.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide

/**
 * Scratch paper over the practice page: the finger draws strokes that are never recognised; a
 * bar of actions cleans the page, takes back the last stroke, puts back a taken stroke, or closes
 * the paper.
 */
class HandwriteDraftView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface DraftListener {
        fun onSlide()
        fun onClean()
        fun onRevoke()
        fun onAntiRevoke()
        fun onExit()
    }

    private val strokes = mutableListOf<Path>()
    private val revoked = mutableListOf<Path>()
    /**
     * Holds the stroke under the finger and is null between touches, so a MOVE that comes with no
     * DOWN draws nothing.
     */
    private var current: Path? = null
    private var draftListener: DraftListener? = null
    private var onDraftChanged: (() -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = 3.dpToPxFloat()
        strokeCap = Paint.Cap.ROUND
    }

    init {
        // FrameLayout skips onDraw by default; without this call the strokes would never be
        // painted.
        setWillNotDraw(false)
        setBackgroundColor(Color.parseColor("#F7F8FA"))
        val bar = LinearLayout(context).apply { gravity = Gravity.END }
        // Cleaning empties both lists, so nothing can be put back afterwards.
        bar.addView(action("清空") { strokes.clear(); revoked.clear(); draftListener?.onClean() })
        // With no stroke left nothing moves, but onRevoke is still called; putting back with an
        // empty revoked list behaves the same way.
        bar.addView(action("撤销") { strokes.removeLastOrNull()?.let { revoked.add(it) }; draftListener?.onRevoke() })
        bar.addView(action("恢复") { revoked.removeLastOrNull()?.let { strokes.add(it) }; draftListener?.onAntiRevoke() })
        // Closing leaves the strokes in place; only reset or the clean action empties them.
        bar.addView(action("关闭") {
            hide()
            draftListener?.onExit()
            onDraftChanged?.invoke()
        })
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    private fun action(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        setPadding(24, 24, 24, 24)
        setOnClickListener {
            onClick()
            // This first invalidate is the TextView's own; the labelled one repaints the paper
            // after the lists change.
            invalidate()
            this@HandwriteDraftView.invalidate()
        }
    }

    fun setDraftListener(listener: DraftListener) {
        draftListener = listener
    }

    fun setOnDraftChanged(listener: () -> Unit) {
        onDraftChanged = listener
    }

    /** Empties the paper, as a new question starts on a clean page. */
    fun reset() {
        strokes.clear()
        revoked.clear()
        // Dropping the growing stroke too means a MOVE arriving before the next DOWN adds nothing
        // to the clean page.
        current = null
        invalidate()
    }

    /**
     * Returning true for every event claims the whole gesture, so the MOVE and UP of a stroke
     * arrive here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // The stroke joins strokes at once, so it is drawn while it grows. Starting a new
            // stroke empties revoked, so earlier take-backs can no longer be put back.
            MotionEvent.ACTION_DOWN -> current = Path().apply { moveTo(event.x, event.y) }.also {
                strokes.add(it)
                revoked.clear()
            }
            MotionEvent.ACTION_MOVE -> current?.let {
                it.lineTo(event.x, event.y)
                draftListener?.onSlide()
            }
            // UP or CANCEL only ends the stroke; the stroke stays in strokes.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> current = null
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        strokes.forEach { canvas.drawPath(it, paint) }
    }
}
