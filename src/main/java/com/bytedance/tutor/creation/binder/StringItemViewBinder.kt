/*
 * Binds each String item as an image URL into a square picture view, and sets the new URL on every
 * bind so a reused view shows the current picture.
 */
package com.bytedance.tutor.creation.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

/** One picture of a point's looping strip, drawn from its URL. */
class StringItemViewBinder : ItemBinder<String, KotlinViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(SimpleDrawViewWrapper(parent.context).apply {
            // The size is 240 by 240 raw pixels, so its on-screen size depends on screen density.
            layoutParams = ViewGroup.LayoutParams(240, 240)
        })

    override fun onBindViewHolder(holder: KotlinViewHolder, item: String) {
        (holder.containerView as SimpleDrawViewWrapper).setImageURL(item)
    }
}
