package com.bytedance.edu.tutor.feedback

import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

/**
 * The default builds a new empty list for each instance, so instances never share items.
 */
data class StarItemEntity(val starItems: MutableList<TutorStarItem> = mutableListOf()) {
    /** One star for each label, in the given order, titled with the label's text. */
    var evaluateLabels: List<EvaluateLabel> = emptyList()
        set(value) {
            field = value
            starItems.clear()
            value.forEachIndexed { index, label ->
                starItems.add(TutorStarItem(id = label.evaluateLabelId, text = label.evaluateLabelDesc, isSelected = index <= selectedIndex))
            }
        }

    /** The last selected star; the stars up to it show selected, -1 selects none. */
    var selectedIndex: Int = -1
        set(value) {
            field = value
            starItems.forEachIndexed { index, item -> item.isSelected = index <= value }
        }

    /** A line shown under the title of the star dialog. */
    var starContext: String? = null
}
