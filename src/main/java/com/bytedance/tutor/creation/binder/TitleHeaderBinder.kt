package com.bytedance.tutor.creation.binder

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.tutor.creation.R

/** The title row heading the inspiration words; its text is the layout's. */
class TitleHeaderBinder : LayoutBinder<String>() {
    override val layoutResId: Int = R.layout.creation_inspiration_title_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: String) {}
}
