/*
 * Shows plain strings as choice labels in a multitype list. Each row is a TextView built by
 * ChoiceTextViewFactory, shows its string, fades in when bound, and passes the string to
 * onItemClick when tapped.
 */
package com.bytedance.edu.tutor.adapter.generalvision.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder

class TextItemAdapter(val onItemClick: ((String) -> Unit)? = null): ItemBinder<String, KotlinViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
    val context = parent.context

    val button =  ChoiceTextViewFactory.createChoiceTextView(context)
    return KotlinViewHolder(button)
  }

  override fun onBindViewHolder(holder: KotlinViewHolder, item: String) {
    (holder.itemView as? TextView)?.let {
      it.text = item
      it.setClickListener {
        // When no callback was given, a tap does nothing.
        onItemClick?.invoke(item)
      }
      // This runs on every bind, so a recycled row fades in again each time it is rebound.
      playFadeIn(it)
    }
  }

  private fun playFadeIn(item: TextView) {
    // Each call builds and starts a new animation that takes alpha from 0 to 1, with 250 passed to
    // setDuration2.
    animSet {
      addPropertyAnimation {
        target = item
        setAlpha(floatArrayOf(0f, 1f))
        setDuration2(250)
      }
    }.start()
  }
}
