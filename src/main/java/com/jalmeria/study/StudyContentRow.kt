/*
 * Base for study content rows used in list diffing: rows are the same item when their types match,
 * and have the same contents when childList is equal, and every change payload is the constant 0.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.view.recyclerview.DiffCallback
import hippo.api.turing.user_frame.kotlin.FunctionCard

sealed class StudyContentRow(
    val type: StudyContentRowType,
    private val childList: List<FunctionCard>?
) : DiffCallback<Any?> {
    override fun areItemsTheSame(newItem: Any?): Boolean {
        return newItem is StudyContentRow && type == newItem.type
    }

    override fun areContentsTheSame(newItem: Any?): Boolean {
        return newItem is StudyContentRow && childList == newItem.childList
    }

    override fun getChangePayload(newItem: Any?): Any = 0
}
