/*
 * Models and binds one option row inside a function card in a RecyclerView list, acting as its own
 * diff callback and view delegate. Items match by option id and are equal only when message,
 * position and the shown option fields all match. getChangePayload reports which of title, icon
 * and background changed as an Int bit mask, and bindViewHolder redraws only those parts or the
 * whole row when the mask is missing or zero. One click listener per holder reads the bound item
 * from the view tag, runs the option's action, then sends a tracking event.
 */
package com.bytedance.edu.tutor.im.common.card.functioncard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.mountWidgets.OptExtItem
import com.bytedance.edu.tutor.im.common.databinding.ImCardMountFunctionCardChildItemLayoutBinding
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPressFeedback
import com.bytedance.edu.tutor.view.recyclerview.DiffCallback
import com.bytedance.edu.tutor.view.recyclerview.ItemDelegate
import com.bytedance.edu.tutor.view.recyclerview.ViewBindingViewHolder
import com.bytedance.edu.tutor.view.setTagPayload

/**
 * index feeds both content equality and the reported rank, sent as index + 1, so index 0 is
 * tracked as "1".
 */
class FunctionCardItem(
    val cardMsg: BaseCardMsg,
    val opt: OptExtItem,
    val index: Int
) : DiffCallback<FunctionCardItem?>, ItemDelegate<FunctionCardItem> {
    
    /**
     * The view type is the layout resource id, so every FunctionCardItem shares one view type and
     * can reuse any holder made for it.
     */
    override fun getViewType(): Int =
        R.layout.im_card_mount_function_card_child_item_layout
    
    /**
     * With a null other, this returns true only when this option's optId is itself null.
     */
    override fun areItemsTheSame(other: FunctionCardItem?): Boolean {
        return opt.optId == other?.opt?.optId
    }
    
    override fun areContentsTheSame(other: FunctionCardItem?): Boolean {
        // The icon is compared too, so an icon change requests a payload and rebinds the row.
        return when {
            // Same instance short-circuits before any field is read.
            this === other -> true
            // Items from different messages never count as equal, even with identical options.
            cardMsg.msgUUID() != other?.cardMsg?.msgUUID() -> false
            index != other!!.index -> false
            opt.title != other.opt.title -> false
            opt.opt != other.opt.opt -> false
            opt.background != other.opt.background -> false
            opt.optIcon != other.opt.optIcon -> false
            opt.clickAction != other.opt.clickAction -> false
            else -> true
        }
    }
    
    /**
     * Builds an Int bit mask of changed visual fields; for example a new title and a new
     * background give 1 or 4 = 5, and a change only in index or clickAction gives 0.
     */
    override fun getChangePayload(newItem: FunctionCardItem?): Any? {
        if (newItem == null) {
            return null
        }
        var flags = 0
        if (opt.title != newItem.opt.title) {
            // Plain assignment is enough here because flags is still 0 at this point.
            flags = PAYLOAD_TITLE
        }
        if (opt.optIcon != newItem.opt.optIcon) {
            flags = flags or PAYLOAD_ICON
        }
        // A null newItem returns null above, which bindChanges treats like a zero mask and answers
        // with a full bind.
        return if (opt.background != newItem.opt.background) flags or PAYLOAD_BACKGROUND else flags
    }
    
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        return ViewBindingViewHolder(
            ImCardMountFunctionCardChildItemLayoutBinding.inflate(inflater, parent, false)
        ).also {
            val binding = it.binding
            // Press feedback and the listener are set once per holder, not per bind, so rebinding
            // never stacks listeners.
            binding.functionCard.setPressFeedback()
            // The item is read from the view tag when the click happens, not captured here,
            // because one holder is bound to many items. A tag that is not a FunctionCardItem
            // ignores the click.
            setClickListener(binding.functionCard) {
                (it.getTag(R.id.a55) as? FunctionCardItem)?.run { onItemClick(opt) }
            }
        }
    }
    
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // A holder that is not a ViewBindingViewHolder leaves binding null, so nothing is bound.
        val binding = (holder as? ViewBindingViewHolder<*>)?.binding as ImCardMountFunctionCardChildItemLayoutBinding?
        binding?.bindChanges(payloads)
    }
    
    private fun ImCardMountFunctionCardChildItemLayoutBinding.bindChanges(payloads: List<Any?>) {
        // Only the first payload is read; an empty list or a non-Int value leads to the full bind
        // below.
        val flags = payloads.firstOrNull() as? Int
        if (flags != null && flags != 0) {
            if ((flags and PAYLOAD_TITLE) == PAYLOAD_TITLE) {
                textView.text = opt.title
            }
            if ((flags and PAYLOAD_ICON) == PAYLOAD_ICON) {
                drawView.apply {
                    // The local icon is set as placeholder and failure image before the URL load,
                    // so it shows while loading or when the load fails; a null optIcon is passed
                    // as an empty string.
                    hierarchy.setPlaceholderImage(opt.icon)
                    hierarchy.setFailureImage(opt.icon)
                    setImageURL(opt.optIcon.orEmpty())
                }
            }
            if ((flags and PAYLOAD_BACKGROUND) == PAYLOAD_BACKGROUND) {
                functionCard.background = opt.background
            }
        } else {
            // Full bind path sets background, title and icon together.
            functionCard.background = opt.background
            textView.text = opt.title
            drawView.apply {
                hierarchy.setPlaceholderImage(opt.icon)
                hierarchy.setFailureImage(opt.icon)
                setImageURL(opt.optIcon.orEmpty())
            }
        }
        // The tag is set on both paths, so a click always acts on the item bound last.
        functionCard.setTagPayload(this@FunctionCardItem)
    }
    
    fun onItemClick(item: OptExtItem) {
        // The action runs before tracking, so tracking is skipped if the action throws.
        item.clickAction.invoke()
        reportClick(item)
    }
    
    private fun reportClick(item: OptExtItem) {
        item.onTrackCardClick(CARD_NAME, cardMsg) {
            // A missing opt or treasure chest type is reported as "0".
            it.put(PARAM_TREASURE_CHEST_ITEM_TYPE, (item.opt?.treasureChestItemType ?: 0).toString())
            it.put(PARAM_TREASURE_CHEST_ITEM_RANK, (index + 1).toString())
            it.put(PARAM_BUTTON_TEXT, item.title)
        }
    }
    
    companion object {
        private const val CARD_NAME = "function_card"
        private const val PARAM_TREASURE_CHEST_ITEM_TYPE = "treasure_chest_item_type"
        private const val PARAM_TREASURE_CHEST_ITEM_RANK = "treasure_chest_item_rank"
        private const val PARAM_BUTTON_TEXT = "button_text"

        // Bit flags of the change payload
        private const val PAYLOAD_TITLE = 1
        /**
         * Each flag is a distinct bit so the flags combine with or and are tested independently
         * with and.
         */
        private const val PAYLOAD_ICON = 2
        private const val PAYLOAD_BACKGROUND = 4
    }
}
