/*
 * Base binder that lets rows refresh only their delete-mode state from a Bundle payload instead of
 * a full rebind. With no payloads it falls back to the two-argument full bind. Otherwise
 * subclasses receive the decoded mode through bindWithDeleteMode.
 */
package com.jalmeria.historyv2.adapter

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.common.ValueEnum
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.ss.android.agilelogger.ALog
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem

abstract class StudyHistoryBaseBinder<T : StudyHistoryUiItem> : LayoutBinder<Any>() {

    companion object {
        const val TAG = "StudyHistoryBaseViewBinder"
    }

    abstract fun bindWithDeleteMode(holder: KotlinViewHolder, item: T, deleteMode: DeleteMode)

    override fun onBindViewHolder(holder: KotlinViewHolder, item: Any, payloads: List<Any>) {
        onBindViewHolder(holder as KotlinViewHolder, item as T, payloads)
    }

    open fun onBindViewHolder(holder: KotlinViewHolder, item: T, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            ALog.i(TAG, "onBindViewHolder, payload: $payloads")
            // Only the first payload is read; if it is not a Bundle, binding is skipped and the
            // row keeps its current views.
            val payload = payloads.getOrNull(0) as? Bundle ?: return
            val deleteMode = run {
                val value = payload.getInt("item_delete_mode", DeleteMode.Close.value)
                ALog.i(TAG, "onBindViewHolder, deleteMode: $value")
                // Compares the stored int with each constant's value, or its ordinal if the
                // constant is not a ValueEnum. A missing key reads as Close's value, and an int
                // that matches no constant also becomes Close.
                DeleteMode.values().firstOrNull { (if (it is ValueEnum) it.value else it.ordinal) == value }
            } ?: DeleteMode.Close
            bindWithDeleteMode(holder, item, deleteMode)
        } else {
            ALog.i(TAG, "onBindViewHolder.")
            onBindViewHolder(holder, item)
        }
    }
}
