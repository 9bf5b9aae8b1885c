/*
 * Binds a star item entity to the star list view inside the layout it returns, and passes each
 * star selection on to the onClick callback.
 */
package com.bytedance.edu.tutor.feedback

import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class TutorStarListAdapter(
    val onClick: (selectedItem: Int, selectedList: List<TutorStarItem>) -> Unit
) : LayoutBinder<StarItemEntity>() {

    override val layoutResId: Int
        get() = 2131624653

    override fun onBindViewHolder(holder: KotlinViewHolder, item: StarItemEntity) {
        val starListView = holder.containerView?.findViewById<TutorStarListWithTitleView>(R.id.ar_)
        // If no view with id ar_ is found, nothing is bound; otherwise each bind sets the entity's
        // star items and a listener that forwards to onClick.
        starListView?.run {
            setData(item.starItems)
            setOnItemSelectedListener { selectedItem, selectedList ->
                onClick.invoke(selectedItem, selectedList)
            }
        }
    }
}
