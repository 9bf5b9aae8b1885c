/*
 * Binds a TextItem to its row. It calls onBind, sets the text, and passes row clicks to
 * onItemClick with the position read at click time.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class TextItemBinder : LayoutBinder<TextItem>() {

    /**
     * @param holder ViewHolder 实例
     * @param item   数据item 实例
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: TextItem) {
        // The hook runs before the text is set, so any text it assigns to the item shows in this
        // bind.
        item.onBind?.invoke(holder.layoutPosition,item)
        holder.itemView.findViewById<TextView>(R.id.akz).text = item.text
        holder.itemView.setClickListener {
            item.onItemClick?.invoke(holder.layoutPosition,item)
        }
    }

    /**
     * 提供item view 对应的layout 的资源ID
     */
    override val layoutResId: Int get() {
        return R.layout.im_text_item
    }
}
