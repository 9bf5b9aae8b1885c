/*
 * Builds each point row as a vertical pair of text views when the holder is created, then fills
 * them by child position when bound, so creation and binding must agree on the order of the
 * children.
 */
package com.bytedance.tutor.creation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.bytedance.rpc.model.kotlin.UserPointInfo

/** One point of the creation list: its title and subtitle. */
class PointItemBinder : ItemBinder<UserPointInfo, KotlinViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24, 16, 24, 16)
            addView(TextView(context))
            addView(TextView(context))
        })

    override fun onBindViewHolder(holder: KotlinViewHolder, item: UserPointInfo) {
        // The casts assume the holder's view is the LinearLayout made in onCreateViewHolder, with
        // child 0 as the title and child 1 as the subtitle.
        val row = holder.containerView as LinearLayout
        (row.getChildAt(0) as TextView).text = item.title
        (row.getChildAt(1) as TextView).text = item.subTitle
    }
}
