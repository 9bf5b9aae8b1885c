/*
 * A blank View whose height follows the system status bar height. Its measured size comes from the
 * companion's spec rules applied to the suggested minimum size. The height itself is set through
 * layout params by a status bar callback that is registered on first attach and tied to the view
 * tree's lifecycle owner. In the layout editor it shows a 24dp minimum height instead.
 */
package com.jalmeria.historyv2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.edu.tutor.view.trackStatusBarHeight
import com.edu.tutor.guix.style.dpToPx

class StudyHistoryStatusBar : View {
    /**
     * Set after the first registration, so a view detached and attached again does not register a
     * second callback.
     */
    private var lifecycleBound = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The editor preview cannot report status bar insets, so a fixed minimum keeps the view
        // visible there.
        if (isInEditMode) {
            minimumHeight = 24.dpToPx()
        }
    }

    /**
     * Used for XML inflation; it passes 0 so no default style attribute applies.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureHelper.measureSize(suggestedMinimumWidth, widthMeasureSpec)
        val desiredHeight = MeasureHelper.measureSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!lifecycleBound) {
            trackStatusBarHeight(
                owner = findViewTreeLifecycleOwner(),
                // The height keeps following the status bar as its insets change.
                trackChanges = true,
                action = object : Function1<Int, Unit> {
                    override fun invoke(height: Int) {
                        applyHeight(height)
                    }

                    private fun applyHeight(height: Int) {
                        val newHeight = height
                        this@StudyHistoryStatusBar.apply {
                            // Assigning the params back through the setter makes the view request
                            // a new layout; changing the height field alone would not.
                            layoutParams = layoutParams.also {
                                it.height = newHeight
                            }
                        }
                    }
                }
            )
            lifecycleBound = true
        }
    }

    companion object MeasureHelper {
        /**
         * With a suggested size of 48 and a spec size of 100, AT_MOST gives 48, EXACTLY gives 100
         * and UNSPECIFIED gives 48. Any other mode is logged and falls back to the suggested size.
         */
        fun measureSize(suggestedSize: Int, spec: Int): Int {
            val specMode = MeasureSpec.getMode(spec)
            val specSize = MeasureSpec.getSize(spec)
            return when (specMode) {
                MeasureSpec.AT_MOST -> minOf(suggestedSize, specSize)
                MeasureSpec.EXACTLY -> specSize
                MeasureSpec.UNSPECIFIED -> suggestedSize
                else -> LogUtils.invalidCase().let { suggestedSize }
            }
        }
    }
}
