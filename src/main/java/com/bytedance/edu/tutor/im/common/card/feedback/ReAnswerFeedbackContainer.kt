/*
 * Shows three feedback labels stacked vertically and keeps at most one of them selected.
 * Construction inflates the layout before giving each label its LabelKind look and attaching click
 * handlers, because both of those steps look up the inflated children. On a click, the label's
 * isSelected state decides the outcome: a selected label clears every label and reports its
 * Cancel_ type, otherwise it becomes the only selected label and reports its plain type. Child
 * views are fetched through findCachedView.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.rpc.model.kotlin.LabelKind

class ReAnswerFeedbackContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Single callback for every click type; when null, clicks still change the selection but
     * report nothing.
     */
    @JvmField
    var listener: ((ClickType) -> Unit)? = null
    // Views looked up by id, kept after the first successful lookup
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Last value passed to updateSelection; null when no label is selected.
     */
    private var selectedKind: LabelKind? = null

    init {
        inflate(context, R.layout.im_widget_feedback_labels_container, this)
        orientation = VERTICAL
        initLabelStates()
        bindClickListeners()
    }

    /**
     * The view with id flWorse is set up as the Better label and tvWorse as the Worse label; the
     * click handlers and updateSelection use this same mapping.
     */
    private fun initLabelStates() {
        (findCachedView(R.id.flWorse) as FeedbackLabelWidget?)?.setUI(LabelKind.Better.value)
        (findCachedView(R.id.flAlmost) as FeedbackLabelWidget?)?.setUI(LabelKind.Similar.value)
        (findCachedView(R.id.tvWorse) as FeedbackLabelWidget?)?.setUI(LabelKind.Worse.value)
    }

    private fun bindClickListeners() {
        (findCachedView(R.id.flWorse) as FeedbackLabelWidget?)?.run {
            setClickListener {
                if ((findCachedView(R.id.flWorse) as FeedbackLabelWidget).isSelected) {
                    updateSelection(null)
                    listener?.invoke(ClickType.Cancel_Better)
                } else {
                    // Here the selection changes before the listener runs, while the other two
                    // handlers call the listener first, so it still sees the previous selection.
                    updateSelection(LabelKind.Better)
                    listener?.invoke(ClickType.Better)
                }
            }
        }
        (findCachedView(R.id.flAlmost) as FeedbackLabelWidget?)?.run {
            setClickListener {
                // Example: with Better selected, clicking this label reports Almost and then
                // selects it alone; clicking it again clears all labels and reports Cancel_Almost.
                if ((findCachedView(R.id.flAlmost) as FeedbackLabelWidget).isSelected) {
                    updateSelection(null)
                    listener?.invoke(ClickType.Cancel_Almost)
                } else {
                    listener?.invoke(ClickType.Almost)
                    updateSelection(LabelKind.Similar)
                }
            }
        }

        (findCachedView(R.id.tvWorse) as FeedbackLabelWidget?)?.run {
            setClickListener {
                if ((findCachedView(R.id.tvWorse) as FeedbackLabelWidget).isSelected) {
                    updateSelection(null)
                    listener?.invoke(ClickType.Cancel_Worse)
                } else {
                    listener?.invoke(ClickType.Worse)
                    updateSelection(LabelKind.Worse)
                }
            }
        }
    }

    /**
     * Overloads View's setOnClickListener with a ClickType callback; each call replaces the
     * earlier callback.
     */
    fun setOnClickListener(listener: ((ClickType) -> Unit)) {
        this.listener = listener
    }

    /**
     * Selects only the label that matches selected and deselects the other two, while null or any
     * other LabelKind clears all three. No listener is called, so callers can restore a state
     * without reporting a click.
     */
    fun updateSelection(selected: LabelKind?) {
        selectedKind = selected

        when (selected) {
            LabelKind.Better -> {
                (findCachedView(R.id.flWorse) as FeedbackLabelWidget?)?.select()
                (findCachedView(R.id.flAlmost) as FeedbackLabelWidget?)?.deselect()
                (findCachedView(R.id.tvWorse) as FeedbackLabelWidget?)?.deselect()
            }
            LabelKind.Similar -> {
                (findCachedView(R.id.flWorse) as FeedbackLabelWidget?)?.deselect()
                (findCachedView(R.id.flAlmost) as FeedbackLabelWidget?)?.select()
                (findCachedView(R.id.tvWorse) as FeedbackLabelWidget?)?.deselect()
            }
            LabelKind.Worse -> {
                (findCachedView(R.id.flWorse) as FeedbackLabelWidget?)?.deselect()
                (findCachedView(R.id.flAlmost) as FeedbackLabelWidget?)?.deselect()
                (findCachedView(R.id.tvWorse) as FeedbackLabelWidget?)?.select()
            }
            else -> {
                (findCachedView(R.id.flWorse) as FeedbackLabelWidget?)?.deselect()
                (findCachedView(R.id.flAlmost) as FeedbackLabelWidget?)?.deselect()
                (findCachedView(R.id.tvWorse) as FeedbackLabelWidget?)?.deselect()
            }
        }
    }

    /**
     * Returns the cached view if there is one, else calls findViewById and caches only a non-null
     * result, so a missing id is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }
}
