/*
 * Builds a blank fixed-height spacer row; every StringBuilder item maps to the same empty view, so
 * the item's content never reaches the screen.
 */
package com.bytedance.tutor.creation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

/** The empty row closing the creation list, leaving room below the last point. */
class BuilderItemBinder : ItemBinder<StringBuilder, KotlinViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(View(parent.context).apply {
            // The height of 48 is in raw pixels, not dp, so the gap's visible size changes with
            // screen density.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48)
        })

    override fun onBindViewHolder(holder: KotlinViewHolder, item: StringBuilder) {}
}
