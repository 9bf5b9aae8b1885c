/*
 * Binds system message cards into a list row. getMessageIndex claims a message only when its card
 * type is System, and createViewHolder inflates the row. bindView pins the last row against
 * recycling, then styles dividers, height, margin and text by message type before setting the
 * LaTeX text. Because rows are reused, every branch sets the same properties, so no styling from
 * an earlier binding survives.
 */
package com.bytedance.edu.tutor.im.common.card.items.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.CardContent
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.model.card.SystemMessageCard
import com.bytedance.edu.tutor.im.model.card.SystemMsgType
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import java.util.Collections
import java.util.WeakHashMap

class SystemMsgCardItem: BaseCardItemBinder<SystemMessageCard>() {
  /**
   * Weak keys let a holder that the RecyclerView drops be garbage collected without first being
   * removed here.
   */
  private val pinnedHolders: MutableSet<KotlinViewHolder> =
    Collections.newSetFromMap(WeakHashMap<KotlinViewHolder, Boolean>())
  override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
    // Returning null tells the caller this binder does not handle the message; otherwise it
    // returns this binder's own cardType.
    return if (CardType.findByValue(cardMessage.cardType) == CardType.System) {
      cardType
    } else {
      null
    }
  }

  override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
    // false: the parent only supplies layout params, and the RecyclerView attaches the view
    // itself.
    val itemView = inflater.inflate(R.layout.sys_msg_layout, parent, false)
    return KotlinViewHolder(itemView)
  }

  override fun bindView(holder: KotlinViewHolder, item: SystemMessageCard) {
    super.bindView(holder, item)
    // True only when the holder is bound to the adapter's last position, e.g. position 9 of 10
    // items. With no binding adapter it is false.
    val pin = holder.bindingAdapter?.run { holder.bindingAdapterPosition == itemCount - 1} == true
    // add and remove return true only when membership actually changes, so setIsRecyclable runs
    // once per transition. RecyclerView counts setIsRecyclable calls, so an unbalanced false would
    // leave the holder unrecyclable.
    val changed = if (pin) pinnedHolders.add(holder) else pinnedHolders.remove(holder)
    if (changed) holder.setIsRecyclable(!pin)
    when (item.msgType) {
      // SERVER and LOCAL_TIME differ only in text appearance: both hide the dividers and use a
      // 28dp row with a 12dp top margin.
      SystemMsgType.SERVER -> {
        holder.containerView.findViewById<View>(R.id.sys_msg_divider1).hide()
        holder.containerView.findViewById<View>(R.id.sys_msg_divider2).hide()
        holder.containerView.findViewById<CardContent>(R.id.card_content).setHeight(dpToPx(28))
        holder.containerView.findViewById<CardContent>(R.id.card_content).setMargins(top = dpToPx(12))
        holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText)
          .setTextAppearance(R.style.T7_12_C_03)
        // The color is set after the appearance so that it overrides any color the style carries.
        holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText)
          .setTextColor(holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText).context.getColor(R.color.color_8A000000))
      }
      SystemMsgType.LOCAL_TIME -> {
        holder.containerView.findViewById<View>(R.id.sys_msg_divider1).hide()
        holder.containerView.findViewById<View>(R.id.sys_msg_divider2).hide()
        holder.containerView.findViewById<CardContent>(R.id.card_content).setHeight(dpToPx(28))
        holder.containerView.findViewById<CardContent>(R.id.card_content).setMargins(top = dpToPx(12))
        holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText)
          .setTextAppearance(R.style.T5_12_C_01_P)
        holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText)
          .setTextColor(holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText).context.getColor(R.color.color_8A000000))
      }
      // The history tip shows both dividers and uses a smaller 8dp top margin with a 32dp height
      // (28 + 4).
      SystemMsgType.LOAD_HISTORY_MSG_TIP -> {
        holder.containerView.findViewById<View>(R.id.sys_msg_divider1).show()
        holder.containerView.findViewById<View>(R.id.sys_msg_divider2).show()
        holder.containerView.findViewById<CardContent>(R.id.card_content).setMargins(top = dpToPx(8))
        holder.containerView.findViewById<CardContent>(R.id.card_content).setHeight(dpToPx(28 + 4))
        holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText)
          .setTextAppearance(R.style.T7_12_C_03)
        holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText)
          .setTextColor(holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText).context.getColor(R.color.color_8A000000))
      }
    }
    // Set after the when so every message type gets its text; if content is null, null is passed
    // through.
    holder.containerView.findViewById<CardRichTextWidget>(R.id.linkText)
      .setLatexText(item.content?.text)
  }
}
