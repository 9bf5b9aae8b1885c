/*
 * Builds a feedback panel from its Builder and shows it in a portrait or landscape dialog: each
 * tree item gets an optional heading and one checkbox per label, followed by a text input and a
 * submit button. Checked labels are kept in selected, keyed by label id. The checkbox listeners
 * keep that map in line with the boxes under the single-select, max-count and exclusive-group
 * rules. Submit turns the picked labels into Common EvaluateLabels, passes them with the typed
 * text to onSubmit, and dismisses the dialog. The builder's context must be set before any show
 * call.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabelType
import org.json.JSONObject

/**
 * The feedback panel: a title, one section of labels for each tree item, a text input and a
 * submit button, shown as a bottom sheet in portrait or as a side panel in landscape.
 */
class FeedbackPanelDialog private constructor(private val builder: Builder) {

    /**
     * Receives the picked labels in the order they were first checked, and the input's text, which
     * is "" when nothing was typed.
     */
    var onSubmit: ((List<EvaluateLabel>, String) -> Unit)? = null
    /**
     * Kept in insertion order by label id, so labels that share an id across two tree items share
     * one entry.
     */
    private val selected = linkedMapOf<Int, CommonLabel>()

    /**
     * Always shows the portrait sheet; showLandscapeDialog has to be called directly to get the
     * side panel.
     */
    fun show() = showPortraitDialog()

    fun showPortraitDialog() = showIn(PortraitFeedbackDialog(builder.context!!))

    fun showLandscapeDialog() = showIn(LandscapeHalfScreenDialog(builder.context!!))

    private fun showIn(dialog: AppCompatDialog) {
        val context = builder.context!!
        val content = View.inflate(context, R.layout.feedback_panel_dialog, null)
        content.findViewById<TextView>(R.id.feedback_panel_title).text = builder.title
        val input = content.findViewById<EditText>(R.id.feedback_panel_input)
        input.hint = builder.hintText
        // The input opens with the panel when asked to, else once a label is picked.
        input.visibility = if (builder.autoExpandDesc) View.VISIBLE else View.GONE
        val sections = content.findViewById<LinearLayout>(R.id.feedback_panel_labels)
        val boxes = mutableListOf<Pair<CheckBox, CommonLabel>>()
        builder.treeItems.forEach { item ->
            item.title?.let { sections.addView(TextView(context).apply { text = it }) }
            item.commonLabels.forEach { label ->
                val box = CheckBox(context).apply { text = label.desc }
                boxes.add(box to label)
                sections.addView(box)
                // Preselected boxes are checked before their listener is set on the next step, so
                // no toast, exclusion or input reveal runs for them; selected is filled directly
                // instead.
                if (label.id in builder.selectedLabelIds) {
                    box.isChecked = true
                    selected[label.id] = label
                }
                box.setOnCheckedChangeListener { _, checked ->
                    if (!checked) {
                        selected.remove(label.id)
                        return@setOnCheckedChangeListener
                    }
                    // In single-select mode, unchecking the other boxes fires their own listeners,
                    // which drop them from selected, so at most one label stays.
                    if (!builder.multiSelect) {
                        boxes.filter { it.first !== box }.forEach { it.first.isChecked = false }
                    } else if (selected.size >= builder.maxSelect) {
                        // The count is taken before this label is added: with maxSelect 3 and
                        // three boxes checked, a fourth check shows the toast and is undone, and
                        // that uncheck finds nothing to remove.
                        ToastManager.show(context.getString(R.string.feedback_max_label_count_limit, builder.maxSelect.toString()))
                        box.isChecked = false
                        return@setOnCheckedChangeListener
                    }
                    // Labels of the same exclusive group replace each other.
                    label.exclusiveOptionGroup?.let { group ->
                        boxes.filter { it.first !== box && it.second.exclusiveOptionGroup == group }
                            .forEach { it.first.isChecked = false }
                    }
                    // Reached only after the limit and exclusive groups are applied; from here the
                    // input stays visible even if every label is later unchecked.
                    selected[label.id] = label
                    input.visibility = View.VISIBLE
                }
            }
        }
        // Each tap submits and then dismisses, and the dismiss listener runs onDismiss; a plain
        // cancel runs onDismiss without onSubmit.
        content.findViewById<View>(R.id.feedback_panel_submit).setOnClickListener {
            val labels = selected.values.map {
                EvaluateLabel(it.id, EvaluateLabelType.Common, it.exclusiveOptionGroup, evaluateLabelDesc = it.desc)
            }
            onSubmit?.invoke(labels, input.text.toString())
            dialog.dismiss()
        }
        dialog.setContentView(content)
        dialog.setOnDismissListener { builder.onDismiss?.invoke() }
        dialog.show()
        // Sent after each show, with the builder's trace params as the event's JSON.
        TutorEventTracker.trackEvent("item_show", JSONObject(builder.traceParams), context = context)
    }

    class Builder {
        internal var title: String? = null
        internal var hintText: String? = null
        internal var treeItems: List<TreeItemEntity> = emptyList()
        internal var traceParams: Map<String, Any> = emptyMap()
        internal var context: Context? = null
        internal var multiSelect = true
        /**
         * Int.MAX_VALUE means no limit; the count is only checked in multi-select mode.
         */
        internal var maxSelect = Int.MAX_VALUE
        internal var autoExpandDesc = false
        internal var onDismiss: (() -> Unit)? = null
        internal var selectedLabelIds: List<Int> = emptyList()

        fun setTitle(title: String) = apply { this.title = title }
        fun setHintText(hintText: String) = apply { this.hintText = hintText }
        internal fun setTreeItems(treeItems: List<TreeItemEntity>) = apply { this.treeItems = treeItems }
        fun setTraceParams(traceParams: Map<String, Any>) = apply { this.traceParams = traceParams }
        fun setContext(context: Context) = apply { this.context = context }
        fun setMultiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }
        fun setMaxSelect(maxSelect: Int) = apply { this.maxSelect = maxSelect }
        fun setAutoExpandDesc(autoExpandDesc: Boolean) = apply { this.autoExpandDesc = autoExpandDesc }
        fun setOnDismiss(onDismiss: () -> Unit) = apply { this.onDismiss = onDismiss }

        fun build() = FeedbackPanelDialog(this)
    }
}
