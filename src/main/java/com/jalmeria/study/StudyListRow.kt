/*
 * Base for study list rows used in list diffing: rows are the same item when their types match,
 * and have the same contents when their FunctionCardV2Item childList is equal, and every change
 * payload is 0.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.view.recyclerview.DiffCallback
import com.jalmeria.study.guide.card.FunctionCardV2Item

sealed class StudyListRow(
    val type: StudyContentRowType,
    private val childList: List<FunctionCardV2Item>?
) : DiffCallback<Any?> {
    override fun areItemsTheSame(newItem: Any?): Boolean {
        return newItem is StudyListRow && type == newItem.type
    }

    override fun areContentsTheSame(newItem: Any?): Boolean {
        return newItem is StudyListRow && childList == newItem.childList
    }

    override fun getChangePayload(newItem: Any?): Any = 0
}
