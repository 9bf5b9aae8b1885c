/*
 * Binds EmotionItem entries into a multitype RecyclerView list using the emotion_item layout.
 * onBindViewHolder forwards each item to bindItem, which leaves the holder as inflated.
 */
package com.bytedance.edu.tutor.im.emotion

import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

/**
 * @Description: 色卡适配器
 */
class EmotionItemBinder : LayoutBinder<EmotionItem>() {
    override val layoutResId: Int
        get() = R.layout.emotion_item//使用layout文件的资源id

    fun bindItem(holder: KotlinViewHolder, item: EmotionItem) {
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: EmotionItem) {
        bindItem(holder, item)
    }
}
