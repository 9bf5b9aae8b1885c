/*
 * RecyclerView adapter that shows one card per LynxModel in the list it is given. Each holder it
 * creates receives the same template bundle, reuse mode and lifecycle. Binding hands the holder
 * the model at its position, and recycling lets the holder react after the framework's own
 * handling. The list is kept by reference, so items that the owner adds reach the adapter only
 * after a notify call.
 */
package com.bytedance.stark.plugin.bullet.anniex.test

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.android.anniex.model.LynxModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.zenlafen.tasm.TemplateBundle

class AnnieXCardAdapter(
    private val lynxModelList: List<LynxModel>,
    private val templateBundle: TemplateBundle? = null,
    private val reuseMode: Int = 0,
    private val lifeCycle: Lifecycle
) : RecyclerView.Adapter<AnnieXCardViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AnnieXCardViewHolder {
        MethodCollector.i(51009)
        var obj = AnnieXCardViewHolder(
            LayoutInflater.from(
                parent.context
            ),
            parent,
            templateBundle,
            reuseMode = reuseMode,
            lifeCycle = lifeCycle
        )
        MethodCollector.o(51009)
        return obj
    }

    override fun onBindViewHolder(
        holder: AnnieXCardViewHolder,
        position: Int
    ) {
        MethodCollector.i(51091)
        // position is always below getItemCount, which reads the size of this same list.
        holder.bindData(lynxModelList[position])
        MethodCollector.o(51091)
    }

    override fun onViewRecycled(holder: AnnieXCardViewHolder) {
        MethodCollector.i(51226)
        // The framework's recycle handling runs first, and only then is the holder told that it
        // moved to the pool.
        super.onViewRecycled(holder)
        holder.onMovedToRecycle()
        MethodCollector.o(51226)
    }

    override fun getItemCount(): Int {
        MethodCollector.i(51319)
        var size = lynxModelList.size
        MethodCollector.o(51319)
        return size
    }
}
