package com.bytedance.edu.tutor.im.business.funReading.adapter

import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

/** Shows the closing row of the story list; its text is in the layout. */
class AddStoryBinder : LayoutBinder<AddStoryItem>() {
    override val layoutResId: Int
        get() = R.layout.fun_reading_add_story_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: AddStoryItem) {
    }
}
