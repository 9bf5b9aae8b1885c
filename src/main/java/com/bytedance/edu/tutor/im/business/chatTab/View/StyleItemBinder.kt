/*
 * Binds a StyleItem to its row view. It runs the item's onBind hook, loads the image URL and
 * title, shows or hides the marker image according to selected, and sends row clicks to
 * onItemClick.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class StyleItemBinder : LayoutBinder<StyleItem>() {

    /**
     * @param holder ViewHolder 实例
     * @param item   数据item 实例
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: StyleItem) {
        // The hook runs before the views are filled, so any change it makes to the item's fields
        // appears in this same bind.
        item.onBind?.invoke(holder.layoutPosition,item)
        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.at2).setImageURL(item.imageUrl)
        holder.itemView.findViewById<TextView>(R.id.at3).text = item.title
        // The marker only changes on a bind, so changing selected also needs an adapter notify to
        // redraw the row.
        if (item.selected) {
            holder.itemView.findViewById<ImageView>(R.id.at1).show()

        } else {
            holder.itemView.findViewById<ImageView>(R.id.at1).hide()
        }
        // The position is read at click time, not at bind time.
        holder.itemView.setClickListener {
            item.onItemClick?.invoke(holder.layoutPosition,item)
        }
    }

    /**
     * 提供item view 对应的layout 的资源ID
     */
    override val layoutResId: Int get() {
        return R.layout.im_style_image_style_panel_item
    }

}
