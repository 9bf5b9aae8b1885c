/*
 * Shows a row of tag chips and a toggleable mark button. `setLabels` rebuilds the chips from the
 * given tags plus names looked up from the subject, option, grade and term ids, and can also set
 * the mark state. Clicking the mark button flips the private `mark` flag, redraws the button
 * through `setMark` and reports the new value to `onMarkListener`. Child views are looked up
 * through `findCachedView`, which remembers each view by id after the first successful lookup.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.os.UxVibrator
import com.google.android.flexbox.FlexboxLayout
import hippo.api.common.turing_tag_common.kotlin.TuringTag

class WrongQuestionResultLabelContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Maps a view id to the first view found for it; a failed lookup stores nothing, so it is
     * tried again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Kept in step by `setLabels`, so the next click flips from the state the caller supplied.
     */
    private var mark = false

    /**
     * Fired only from a user click, never from `setLabels` or `setMark`.
     */
    var onMarkListener: ((Boolean) -> Unit)? = null

    init {
        MethodCollector.i(8479)
        LayoutInflater.from(context).inflate(R.layout.wq_result_label_container, this)
        setupListeners()
        MethodCollector.o(8479)
    }

    private fun setupListeners() {
        MethodCollector.i(8551)
        findCachedView<View>(R.id.wq_mark_btn)?.setMargins(dpToPx(24))
        findCachedView<View>(R.id.wq_mark_btn)?.setDelayedClickListener(300L) {
            UxVibrator.vibrate(it.context, 0)
            // The flag flips before the redraw and the callback, so the listener receives the new
            // state.
            mark = !mark
            setMark(mark)
            onMarkListener?.invoke(mark)
        }
        MethodCollector.o(8551)
    }

    fun setLabels(optionId: Long?, subjectId: Int?, gradeId: Int?, termId: Int?, marked: Boolean?, tags: List<TuringTag>?) {
        // Clearing first makes repeated calls replace the chips instead of appending to them.
        findCachedView<FlexboxLayout>(R.id.tagContainer)?.removeAllViews()
        // Caller tags come first and null ids are skipped; for example, two tags with only
        // `subjectId` and `termId` set give four chips.
        val combinedTags = mutableListOf<TuringTag>().apply {
            addAll(tags ?: emptyList())
            // subjectId, optionId, gradeId, termId
            subjectId?.let { add(TuringTag(name = WrongQuestionLabelManager.getSubjectName(it))) }
            optionId?.let { add(TuringTag(name = WrongQuestionLabelManager.getOptionName(it))) }
            gradeId?.let { add(TuringTag(name = WrongQuestionLabelManager.getGradeName(it))) }
            termId?.let { add(TuringTag(name = WrongQuestionLabelManager.getTermName(it))) }
        }
        combinedTags.forEach { tag ->
            val labelView = LayoutInflater.from(context).inflate(R.layout.subject_label, null)
            labelView.findViewById<TextView>(R.id.tvLabel)?.text = tag.name
            findCachedView<FlexboxLayout>(R.id.tagContainer)?.addView(labelView, FlexboxLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = WRAP_CONTENT
                height = WRAP_CONTENT
                marginEnd = dpToPx(6)
                bottomMargin = dpToPx(8)
            })
        }
        // A null `marked` leaves both the flag and the button background as they were.
        marked?.let {
            mark = it
            setMark(it)
        }
    }

    /**
     * Only swaps the background drawable; it neither changes `mark` nor calls `onMarkListener`.
     */
    fun setMark(marked: Boolean) {
        findCachedView<View>(R.id.wq_mark_btn)?.background = if (marked) {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_wq_card_marked, null)
        } else {
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_wq_card_mark, null)
        }
    }

    /**
     * Returns null when the id is not found or when the cached view is not of type `T`.
     */
    fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as? T
    }
}
