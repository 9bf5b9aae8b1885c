/*
 * An empty spacer view whose height is meant to follow the status bar. On its first attach it
 * passes the view tree's lifecycle owner, the sync_with_lifecycle flag and HeightUpdater's
 * applyHeight to trackStatusBarHeight. applyHeight writes each height it receives into the layout
 * params. The view never draws anything and starts INVISIBLE, so it takes up space without
 * showing.
 */
package com.edu.tutor.guix.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.edu.tutor.view.trackStatusBarHeight
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.R
import com.edu.tutor.guix.style.UiUtils
import kotlin.math.min

class StatusBarSpace @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * onAttachedToWindow can run again after a detach; this flag limits the trackStatusBarHeight
     * registration to once per instance.
     */
    private var attached = false

    private var syncWithLifecycle = true

    init {
        MethodCollector.i(854)
        // INVISIBLE still takes up layout space, unlike GONE; an explicit GONE is left as it is.
        if (visibility == VISIBLE) {
            visibility = INVISIBLE
        }
        // The editor preview gets a 24dp minimum height so the spacer is visible there.
        if (isInEditMode) {
            minimumHeight = UiUtils.dpToPx(24)
        }
        attrs?.let {
            // Index 0 refers to sync_with_lifecycle, the only attribute requested; it defaults to
            // true when absent.
            val ta = context.obtainStyledAttributes(it, intArrayOf(R.attr.sync_with_lifecycle))
            syncWithLifecycle = ta.getBoolean(0, true)
            ta.recycle()
        }
        MethodCollector.o(854)
    }

    /**
     * The size comes from the suggested minimums (minimum size or background), not from any
     * content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MethodCollector.i(940)
        val w = resolveMeasuredSize(suggestedMinimumWidth, widthMeasureSpec)
        val h = resolveMeasuredSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(w, h)
        MethodCollector.o(940)
    }

    override fun onAttachedToWindow() {
        MethodCollector.i(962)
        super.onAttachedToWindow()
        if (!attached) {
            trackStatusBarHeight(
                findViewTreeLifecycleOwner(),
                syncWithLifecycle,
                HeightUpdater()::applyHeight
            )
            attached = true
        }
        MethodCollector.o(962)
    }

    /**
     * Skipping super.draw means nothing is drawn, not even a background.
     */
    override fun draw(canvas: Canvas) {
        MethodCollector.i(1040)
        LogUtils.noOp()
        MethodCollector.o(1040)
    }

    companion object MeasureHelper {
        /**
         * For example, with a default of 72: AT_MOST 100 gives 72, EXACTLY 50 gives 50, and
         * UNSPECIFIED gives 72.
         */
        fun resolveMeasuredSize(defaultSize: Int, measureSpec: Int): Int {
            return when (val specMode = MeasureSpec.getMode(measureSpec)) {
                MeasureSpec.AT_MOST -> min(defaultSize, MeasureSpec.getSize(measureSpec))
                MeasureSpec.EXACTLY -> MeasureSpec.getSize(measureSpec)
                MeasureSpec.UNSPECIFIED -> defaultSize
                else -> {
                    LogUtils.noOp()
                    defaultSize
                }
            }
        }
    }

    private inner class HeightUpdater {
        /**
         * Reassigning the params object calls setLayoutParams, which requests a new layout so the
         * height takes effect.
         */
        fun applyHeight(height: Int) {
            layoutParams.also { lp ->
                lp.height = height
                layoutParams = lp
            }
        }
    }
}
