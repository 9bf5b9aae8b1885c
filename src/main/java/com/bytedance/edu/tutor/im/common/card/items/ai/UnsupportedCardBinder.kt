/*
 * Renders a placeholder text card telling the user that this message version cannot be shown and
 * asking them to upgrade. The view is inflated from a fixed layout, and bindView writes the notice
 * through the streaming widget inside it.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.CardMessage

class UnsupportedCardBinder : BaseCardItemBinder<UnsupportedCardEntity>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(R.layout.im_ai_item_unsupported_text_layout, parent, false)
        return KotlinViewHolder(view)
    }

    override fun bindView(holder: KotlinViewHolder, item: UnsupportedCardEntity) {
        super.bindView(holder, item)
        val view = holder.containerView
        // The widget id comes from a different R class than the layout. The ability may be null,
        // and in that case no text is written.
        val streamingAbility = (view?.findViewById<View>(com.brisabex.hippo.R.id.card_streaming_widget) as CardStreamingWidget).getStreamingAbility()
        if (streamingAbility != null) {
            streamingAbility.setRichText("此消息版本不支持展示，请升级")
        }
    }

    /**
     * Returns null for every message, so this binder never claims a card through this lookup.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return null
    }
}
