/*
 * Shows each String item as one padded text view whose text is replaced on every bind, so recycled
 * rows show the current item.
 */
package com.bytedance.tutor.creation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

/** The title row above the points: the learning progress text. */
class StringItemBinder : ItemBinder<String, KotlinViewHolder>() {
    /**
     * The padding values are raw pixels: 24 above and at the sides, 8 below, which keeps the title
     * close to the first point.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 8) })

    override fun onBindViewHolder(holder: KotlinViewHolder, item: String) {
        (holder.containerView as TextView).text = item
    }
}
