package com.bytedance.edu.tutor.im.business.funReading.item

import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

/** Shows the closing row of the companion list; its text is in the layout. */
class MoreItemBinder : LayoutBinder<MoreItem>() {
    override val layoutResId: Int
        get() = R.layout.fun_reading_choose_robot_more_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: MoreItem) {
    }
}
