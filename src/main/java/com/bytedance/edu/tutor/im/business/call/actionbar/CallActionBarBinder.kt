/*
 * Binds one CallActionBar to a list row. It loads the entry's URL into the image view and shows
 * its text, and a tap on the row passes the bound entry to the callback given at construction.
 * Horizontal margins are chosen from the row's adapter position, which gives the first and last
 * rows extra outer spacing.
 */
package com.bytedance.edu.tutor.im.business.call.actionbar

import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.style.dpToPx

class CallActionBarBinder(callback: (CallActionBar) -> Unit) : LayoutBinder<CallActionBar>() {
    private val callback: (CallActionBar) -> Unit

    init {
        MethodCollector.i(7505)
        this.callback = callback
        MethodCollector.o(7505)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CallActionBar) {
        // The view must exist and be a SimpleDrawViewWrapper, because a null result makes the
        // non-null cast throw.
        val iv = holder.containerView?.findViewById<View>(R.id.jn) as SimpleDrawViewWrapper
        iv.hierarchy.apply {
            // The same drawable serves as placeholder and failure image, so a row looks the same
            // while loading and after a failed load.
            setPlaceholderImage(2131230913)
            setFailureImage(2131230913)
        }
        iv.setImageURL(item.url)
        (holder.containerView?.findViewById<View>(R.id.jp) as TextView).text = item.txt
        holder.itemView.setClickListener { callback.invoke(item) }
        // The first and last items get a wider outer margin
        when (holder.adapterPosition) {
            // With three items, position 0 gets 24/4, position 2 gets 4/24 and position 1 gets
            // 4/4. With a single item, only the first branch matches, so it gets 24 on the left
            // and 4 on the right.
            0 -> holder.itemView.setMargins(left = 24.dpToPx(), right = 4.dpToPx())
            adapterItems.size - 1 -> holder.itemView.setMargins(left = 4.dpToPx(), right = 24.dpToPx())
            else -> holder.itemView.setMargins(left = 4.dpToPx(), right = 4.dpToPx())
        }
    }

    override val layoutResId: Int
        get() = 2131624023
}
