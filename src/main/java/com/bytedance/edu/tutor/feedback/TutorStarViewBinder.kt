/*
 * Binds TutorStarItem values to TutorStarView rows in a multitype RecyclerView list. Creating a
 * holder builds a bare TutorStarView in code from the parent's context. Binding pushes the item's
 * size, selection state and image resource into that view. It also installs a delayed click
 * listener with a 350 ms argument, which hands the bound item back to the callback given to the
 * constructor.
 */
package com.bytedance.edu.tutor.feedback

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

internal class TutorStarViewBinder(
    private val onItemClick: (TutorStarItem) -> Unit
) : ItemBinder<TutorStarItem, KotlinViewHolder>() {
    override fun onBindViewHolder(holder: KotlinViewHolder, item: TutorStarItem) {
        bindStarItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return createStarViewHolder(inflater, parent)
    }

    private fun bindStarItem(holder: KotlinViewHolder, item: TutorStarItem) {
        // A holder whose itemView is not a TutorStarView is left unbound and gets no click
        // listener.
        val starView = holder.itemView as? TutorStarView ?: return
        with(starView) {
            setStarSize(item.size)
            setStarSelected(item.isSelected)
            setStarImageResource(item.startRes)
            setDelayedClickListener(350L) {
                onItemClick(item)
            }
        }
    }

    private fun createStarViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val tutorStar = TutorStarView(parent.context)

        return KotlinViewHolder(tutorStar)
    }
}
