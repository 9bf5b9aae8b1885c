/*
 * Creates view holders by inflating layoutResId into a KotlinViewHolder, then lets subclasses set
 * up each new holder through a hook.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

abstract class LayoutBinder<T> : ItemBinder<T, KotlinViewHolder>() {

  abstract val layoutResId: Int

  open fun initWithViewHolder(viewHolder: KotlinViewHolder) {}

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
    // False here because RecyclerView attaches the view itself, while parent still supplies the
    // layout params.
    val view = inflater.inflate(layoutResId, parent, false)
    val holder = KotlinViewHolder(view)
    this.initWithViewHolder(holder)
    return holder
  }
}
