/*
 * Makes a multi-type list appear endless, so scrolling can wrap around. Positions are folded back
 * onto the dataCount real items for both view type and binding.
 */
package com.bytedance.tutor.creation.adapter

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

// Reports an effectively endless item count and maps every position back onto the real items.
class LooperMultiTypeAdapter(val dataCount: Int) : MultiTypeAdapter() {
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // With dataCount 3, position 7 binds items[1], so content repeats every three positions.
        val item = items[position % dataCount]
        val binder = getItemBinder(holder)
        binder?.onBindViewHolder(holder, item, payloads)
    }

    override fun getItemViewType(position: Int): Int {
        // The view type must be folded the same way as the binding, so the holder created matches
        // the binder used.
        val viewType = super.getItemViewType(position % dataCount)
        return viewType
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }
}
