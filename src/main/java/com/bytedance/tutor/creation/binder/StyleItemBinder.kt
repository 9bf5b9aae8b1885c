/*
 * Highlights the row whose style id matches the chooser's shared selected id, and a tap writes the
 * new id into that shared state before calling back. Rows read the selection only when bound, so
 * other rows change their highlight only after a rebind.
 */
package com.bytedance.tutor.creation.binder

import android.widget.TextView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.widget.ImageCreationChooseStyleWidget
import hippo.api.turing.aigc.kotlin.PicStyleConfig

/** One picture style of the style chooser; a tap selects it unless the styles are locked, then [onSelected] runs. */
class StyleItemBinder(private val onSelected: () -> Unit) : LayoutBinder<PicStyleConfig>() {
    override val layoutResId: Int = R.layout.creation_style_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: PicStyleConfig) {
        holder.itemView.findViewById<TextView>(R.id.creation_style_name).text = item.name
        holder.itemView.isSelected = item.picStyleId == ImageCreationChooseStyleWidget.getPicStyleId2()
        holder.itemView.setOnClickListener {
            // The lock is read at tap time rather than at bind time, so locking takes effect
            // without a rebind.
            if (!ImageCreationChooseStyleWidget.isStyleLocked()) {
                ImageCreationChooseStyleWidget.setPicStyleId(item.picStyleId)
                onSelected()
            }
        }
    }
}
