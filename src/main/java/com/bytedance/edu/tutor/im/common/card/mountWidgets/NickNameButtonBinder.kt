/*
 * Binds the nickname button row for a card message. Clicking the button sends a GenericCardMsg
 * wrapping that message to the card controller. The controller is supplied by a function, so it is
 * fetched anew on each click and not held by the binder.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.message.GenericCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.button.TutorButton

class NickNameButtonBinder(val cardHandler: () -> BaseCardController?) : ItemBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(2131624267, parent, false)
        return KotlinViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Items bound here must be CardMsgItem, or the cast throws.
        bindItem(holder as KotlinViewHolder, item as CardMsgItem)
    }

    fun bindItem(holder: KotlinViewHolder, item: CardMsgItem) {
        // Throws if the row has no container view or no nick_name_btn.
        val button = holder.containerView?.findViewById<TutorButton>(R.id.nick_name_btn)!!
        // A new listener replaces the old one on each bind, so a recycled row sends the message it
        // was last bound to.
        button.setClickListener {
            // If the handler returns no controller, the click does nothing.
            cardHandler()?.dispatchEvent(
                GenericCardMsg(
                    cardMsg = item.baseCardMsg
                )
            )
        }
    }
}
