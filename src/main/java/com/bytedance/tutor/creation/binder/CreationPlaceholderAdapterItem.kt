package com.bytedance.tutor.creation.binder

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.model.CreationPlaceholderModel

/** The row standing in for the creation tools until they have loaded. */
class CreationPlaceholderAdapterItem : LayoutBinder<CreationPlaceholderModel>() {
    override val layoutResId: Int = R.layout.creation_home_tools_placeholder

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CreationPlaceholderModel) {}
}
