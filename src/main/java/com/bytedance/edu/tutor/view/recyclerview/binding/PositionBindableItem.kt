package com.bytedance.edu.tutor.view.recyclerview.binding

import androidx.databinding.Observable
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * Adds a position plus init and holder-attached hooks, all no-ops by default.
 */
interface PositionBindableItem<T : Observable> : BindableItem<T> {
    fun getPosition(): Int

    fun onInit() {}

    fun onHolderAttached(vh: RecyclerView.ViewHolder) { MethodCollector.i(2206);MethodCollector.o(2206) }
}
