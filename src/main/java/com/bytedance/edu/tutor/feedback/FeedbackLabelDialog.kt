package com.bytedance.edu.tutor.feedback

import android.content.Context

/**
 * The follow-up label panel: one list of labels under a title, handing the checked label ids and
 * the typed text to [onSubmit]. It is shown as the feedback panel.
 */
class FeedbackLabelDialog private constructor(private val panel: FeedbackPanelDialog) {

    var onSubmit: ((List<Int>, String?) -> Unit)? = null

    fun show() {
        panel.onSubmit = { labels, content -> onSubmit?.invoke(labels.map { it.evaluateLabelId }, content) }
        panel.show()
    }

    class Builder {
        private val panel = FeedbackPanelDialog.Builder()

        fun title(title: String) = apply { panel.setTitle(title) }
        fun labels(labels: List<CommonLabel>) = apply { panel.setTreeItems(listOf(TreeItemEntity(null, labels))) }
        fun multiSelect(multiSelect: Boolean) = apply { panel.setMultiSelect(multiSelect) }
        fun selectedLabelId(labelId: Int) = apply { panel.selectedLabelIds = listOf(labelId) }
        fun context(context: Context) = apply { panel.setContext(context) }
        fun onDismiss(onDismiss: () -> Unit) = apply { panel.setOnDismiss(onDismiss) }

        fun build() = FeedbackLabelDialog(panel.build())
    }
}
