/*
 * Shows a bar of up to three tappable sections (explain, similar, note), and each section passes
 * its click to a listener that the host sets through the matching setter. The constructor inflates
 * the layout into this frame, pads each section and wires its clicks, then turns on uniform text
 * auto-sizing when running on API 26 or newer. After that, setSectionVisibility shows or hides the
 * sections and recomputes the two dividers, so a divider appears only between sections that are
 * visible.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.solution.databinding.ViewWrongBookActionBarBinding
import dt.clickWithTrigger
import dt.dp
import dt.padding
import kotlin.math.max

class WrongBookActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewWrongBookActionBarBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Each listener is read when the click happens, so it can be set or replaced at any time after
     * construction. A null listener makes the click do nothing.
     */
    private var onExplainClickListener: (() -> Unit)? = null
    private var onSimilarClickListener: (() -> Unit)? = null
    private var onNoteClickListener: (() -> Unit)? = null

    fun setOnExplainClickListener(listener: (() -> Unit)?) {
        onExplainClickListener = listener
    }

    fun setOnSimilarClickListener(listener: (() -> Unit)?) {
        onSimilarClickListener = listener
    }

    fun setOnNoteClickListener(listener: (() -> Unit)?) {
        onNoteClickListener = listener
    }

    init {
        binding.llExplain.padding(start = 12.dp)
        binding.llSimilar.padding(start = 12.dp)
        binding.llNote.padding(start = 12.dp)

        binding.llExplain.clickWithTrigger {
            onExplainClickListener?.invoke()
        }



        binding.llSimilar.clickWithTrigger {
            onSimilarClickListener?.invoke()
        }

        binding.llNote.clickWithTrigger {
            onNoteClickListener?.invoke()
        }

        setupAutoSizeText()
    }

    fun setSectionVisibility(explainVisible: Boolean, similarVisible: Boolean, noteVisible: Boolean) {
        binding.llExplain.isVisible = explainVisible
        binding.llSimilar.isVisible = similarVisible
        binding.llNote.isVisible = noteVisible
        updateDividers()
    }

    /**
     * Divider visibility is derived from the visibility already set on the sections. The first
     * divider sits between explain and similar, and the second sits before note when anything is
     * visible ahead of it. Example: explain hidden with similar and note shown hides the first
     * divider and shows the second; only explain shown hides both.
     */
    private fun updateDividers() {
        val explainVisible = binding.llExplain.isVisible
        val similarVisible = binding.llSimilar.isVisible
        val noteVisible = binding.llNote.isVisible

        binding.firstDivider.isVisible = explainVisible && similarVisible
        binding.secondDivider.isVisible = noteVisible && (explainVisible || similarVisible)
    }

    /**
     * 开启等比自适应字号（API 26 起）：
     * - 最小字号与粒度取 0.5dp（至少 1px）
     * - 最大字号 14dp
     */
    private fun setupAutoSizeText() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // max keeps the minimum size and the step at 1px or more, even when 0.5f.dp comes out as
        // 0. maxPx is clamped so it is never below minPx, which keeps the range valid for the
        // auto-size call.
        val minPx = max(1, 0.5f.dp)
        val maxPx = max(minPx, 14.dp)
        val stepPx = max(1, 0.5f.dp)
        setAutoSize(binding.tvExplain, minPx, maxPx, stepPx)
        setAutoSize(binding.tvSimilar, minPx, maxPx, stepPx)
        setAutoSize(binding.tvNote, minPx, maxPx, stepPx)
    }

    private fun setAutoSize(view: TextView, min: Int, max: Int, step: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setAutoSizeTextTypeUniformWithConfiguration(
                min, max, step, TypedValue.COMPLEX_UNIT_PX
            )
        }
    }

}
