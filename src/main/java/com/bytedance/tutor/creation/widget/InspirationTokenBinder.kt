/*
 * Fills each row's word from the item's describeToken and wires the row's try button to pass that
 * same word to the callback given at construction.
 */
package com.bytedance.tutor.creation.widget

import android.widget.TextView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.tutor.creation.R
import hippo.api.turing.aigc.kotlin.InspirationTokenSubConfig

/** One inspiration word; its try button hands the word to [onTry]. */
class InspirationTokenBinder(private val onTry: (String) -> Unit) : LayoutBinder<InspirationTokenSubConfig>() {
    override val layoutResId: Int = R.layout.creation_inspiration_token_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: InspirationTokenSubConfig) {
        holder.itemView.findViewById<TextView>(R.id.creation_inspiration_token).text = item.describeToken
        holder.itemView.findViewById<TextView>(R.id.creation_inspiration_try).setOnClickListener {
            // A null describeToken is passed on as an empty string, so the callback never receives
            // null.
            onTry(item.describeToken ?: "")
        }
    }
}
