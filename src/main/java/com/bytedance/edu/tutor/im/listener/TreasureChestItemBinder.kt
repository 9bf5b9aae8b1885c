/*
 * Binds one InputPanelItem into a horizontal chip. The chip shows an image loaded from the item's
 * label, with its index as placeholder and failure image, and a text showing its tag. Its
 * background and tint follow its selection state, and its margins depend on its place in the list.
 * A click on a chip whose isFinal flag is set first needs a logged-in account, then flips
 * isEnabled; each accepted click redraws through updateSelectionState and then reports the item
 * and its position through onSelected. updateSelectionState sets every styled property in each
 * branch, so a recycled view never keeps the look of the item it showed before.
 */
package com.bytedance.edu.tutor.im.listener

import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.VisitorModeService
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.im.tools.InputPanelItem
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.style.dpToPx

class TreasureChestItemBinder : LayoutBinder<InputPanelItem>() {
    override val layoutResId: Int get() {
        return R.layout.im_view_treasure_chest_item
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, item: InputPanelItem) {
        holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.treasureChestIcon).apply {
            // The Int index is passed as both the placeholder and the failure image, so a chip
            // with no image or a failed load still shows that picture; a null label becomes an
            // empty URL string.
            val placeHolderImage: Int = item.index
            val hierarchy = hierarchy
            hierarchy.setPlaceholderImage(placeHolderImage)
            hierarchy.setFailureImage(placeHolderImage)
            setImageURL(item.label ?: "")
        }

        holder.containerView.findViewById<TextView>(R.id.treasureChestText).text = item.tag

        // Styles the chip for the item's current isFinal/isEnabled state at bind time, before any
        // click happens.
        updateSelectionState(item, holder)

        holder.itemView.run {
            setClickListener {
                // Only isFinal items toggle; other items skip straight to the redraw and the
                // callback, and their isEnabled stays as it was.
                if (item.isFinal) {
                    // 游客需先登录才能切换
                    val accountService: AccountService? = getService()
                    // The check is for an explicit false: if no AccountService is found, the
                    // result is null and the toggle goes ahead. A visitor gets the login prompt
                    // and the click ends here, with no toggle, no redraw and no onSelected call.
                    if (accountService?.isLogin() == false) {
                        val visitorModeService = getService<VisitorModeService>()
                        visitorModeService?.loginWhenLimitReached()
                        return@setClickListener
                    }
                    // 切换选中状态
                    item.isEnabled = !item.isEnabled
                }

                // Redraws after the toggle so the chip already shows the new isEnabled when
                // onSelected runs.
                updateSelectionState(item, holder)

                item.onSelected?.invoke(item, getPosition(holder))
            }
            // Outer chips get 12 dp on the list edge and 4 dp elsewhere: in a 3-item list,
            // positions 0, 1 and 2 get left/right 12/4, 4/4 and 4/12. With one item, position 0
            // matches the first branch first, so it gets 12/4.
            when (holder.adapterPosition) {
                0 -> {
                    setMargins(
                        left = 12.dpToPx(),
                        right = 4.dpToPx()
                    )
                }

                adapterItems.size - 1 -> {
                    setMargins(
                        left = 4.dpToPx(),
                        right = 12.dpToPx()
                    )
                }

                else -> {
                    setMargins(
                        left = 4.dpToPx(),
                        right = 4.dpToPx()
                    )
                }
            }
        }
    }

    /**
     * Only an isFinal item that is also isEnabled is drawn as selected: highlight color on the
     * text, the same color as a filter on the icon, and the selected background. The unselected
     * final case and the non-final case both reset the text color, clear the icon filter and
     * restore the default background, which undoes a highlight left on a recycled view.
     */
    fun updateSelectionState(
        item: InputPanelItem,
        holder: KotlinViewHolder
    ) {
        if (item.isFinal) {
            // The if-expression applies the text and icon styling as side effects and yields the
            // background drawable as its value, which is set on the item view after the branch.
            val background = if (item.isEnabled) {
                holder.containerView.findViewById<TextView>(R.id.treasureChestText)
                    .setTextColor(
                        ScreenUtils.getColor(
                            holder.itemView.context,
                            R.color.im_text_highlight
                        )
                    )
                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.treasureChestIcon)
                    .apply {
                        this.setColorFilter(
                            ScreenUtils.getColor(
                                holder.itemView.context,
                                R.color.im_text_highlight
                            )
                        )
                    }
                ScreenUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_background_treasure_chest_item_selected
                )
            } else {
                holder.containerView.findViewById<TextView>(R.id.treasureChestText)
                    .setTextColor(
                        ScreenUtils.getColor(
                            holder.itemView.context,
                            R.color.im_text_default
                        )
                    )
                holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.treasureChestIcon)
                    .apply {
                        this.clearColorFilter()
                    }
                ScreenUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_background_treasure_chest_item
                )
            }
            holder.itemView.background = background
        } else {
            val background =
                ScreenUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_background_treasure_chest_item
                )
            holder.containerView.findViewById<TextView>(R.id.treasureChestText)
                .setTextColor(
                    ScreenUtils.getColor(
                        holder.itemView.context,
                        R.color.im_text_default
                    )
                )
            holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.treasureChestIcon)
                .apply {
                    this.clearColorFilter()
                }
            holder.itemView.background = background
        }
    }
}
