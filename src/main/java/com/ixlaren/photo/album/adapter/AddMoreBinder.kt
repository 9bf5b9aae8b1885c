/*
 * Binds the single "add more" cell in the picker grid: each bind reports an access event through
 * PhotoSearchConfig, and a tap on the cell runs the callback supplied by the owner.
 */
package com.ixlaren.photo.album.adapter

import com.brisabex.hippo.R
import com.ixlaren.photo.album.model.AddMoreItem
import com.ixlaren.photo.process.ItemTextEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder
import com.ixlaren.photo.uikit.setClickListener

internal class AddMoreBinder(
    private val onAddMoreClick: () -> Unit
) : ItemBinder<AddMoreItem>() {

    override fun getLayoutId(): Int {
        return R.layout.picker_add_more_cell
    }

    override fun bind(holder: KotlinViewHolder, item: AddMoreItem) {
        // This runs on every bind, so the event fires again each time the cell is recycled back
        // onto the screen.
        PhotoSearchConfig.trackEvent(
            ItemTextEvent("add_more_photos_access"),
            holder.itemView.context
        )
        holder.itemView.setClickListener {
            onAddMoreClick()
        }
    }
}
