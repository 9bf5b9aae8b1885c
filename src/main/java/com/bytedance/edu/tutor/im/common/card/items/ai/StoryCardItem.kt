/*
 * Binds story cards in the chat list. getMessageIndex claims Story card messages from the system
 * sender, createViewHolder inflates the card layout, and bindView fills the title, a three-column
 * grid of story images and an optional button. Each grid cell is an item of a nested adapter drawn
 * by StoryImageBinder, and it carries the parent entity so a long press can open the whole card's
 * action menu. The shared itemDecoration spaces the cells. Button clicks report a tracking event
 * and dispatch a choose-story message.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.TitleBarButtonCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.ScreenUtils as ResUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.GradientDrawableFactory
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.edu.tutor.guix.button.TutorFunctionButton
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.StoryItemContent

class StoryCardItem : BaseCardItemBinder<StoryCardEntity>() {
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // The binder's cardType is returned only when both checks pass; null leaves the message
        // for other binders.
        val result = if (CardType.findByValue(cardMessage.cardType) == CardType.Story && MessageUtils.isSystemSender(message)) {
            cardType
        } else {
            null
        }
        return result
    }

    override fun bindView(holder: KotlinViewHolder, b: StoryCardEntity) {
        super.bindView(holder, b)
        // The !! makes a missing title view throw at bind time instead of failing silently.
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.ku)!!.setLatexText(b.content?.title)
        // Only the first three stories are shown as images
        val itemList = ArrayList<ImageItemEntity>()
        // With four or more stories only indices 0 to 2 are kept. Each entry also carries b so
        // that its cell can show the card's menu.
        b.content?.story?.forEachIndexed { index, storyContent -> if (index <= 2) itemList.add(ImageItemEntity(storyContent, b)) }

        // A fresh adapter and a fresh StoryImageBinder are created on every bind, so a recycled
        // holder gets this card's items rather than reusing the previous adapter.
        val adapter = MultiTypeAdapter()
        (holder.containerView?.findViewById<RecyclerView>(R.id.ku0))!!.removeItemDecoration(itemDecoration)
        (holder.containerView?.findViewById<RecyclerView>(R.id.ku0))!!.setupRecyclerView {
            // Three columns match the at most three images taken above, so the grid is a single
            // row.
            configureGridLayout(3)
            dataSet = itemList
            setAdapter {
                adapter.register(ImageItemEntity::class.java, StoryImageBinder())
                adapter
            }

            // Without the earlier removal, each rebind of a recycled view would stack another copy
            // of the decoration and widen the gaps.
            addItemDecoration(itemDecoration)
        }

        val button = holder.containerView?.findViewById<TutorFunctionButton>(R.id.kl)!!
        // The button is only needed when some stories are not shown
        if ((b.content?.story?.size
                ?: 0) > 3) {
            button.show()
            val text = b.content?.button?.optCont
            // The text may be null when the button content is missing. The background is a solid
            // fill with a 12dp radius and a 1dp stroke, and the trailing block styles the text.
            button.updateContent(text,
                background = GradientDrawableFactory.createSolidDrawable(
                    radius = 12.dpToPxFloat(),
                    solidColor = ResUtils.getColor(holder.context, R.color.cz),
                    strokeWidth = 1.dpToPx(),
                    strokeColor = ResUtils.getColor(holder.context, R.color.ck)
                )) {
                this.setTextColor(ResUtils.getColor(holder.context, R.color.da))
                this.setTextAppearance(R.style.ln)
            }

            // The click_card tracking event is sent first, then a TitleBarButtonCardMsg of type
            // ChooseStory carrying the card's base message.
            button.setClickListener {
                onTrackCardClick("click_card", b.baseCardMsg)
                dispatchEvent(TitleBarButtonCardMsg(cardMsg = b.baseCardMsg, buttonType = TitleBarButtonType.ChooseStory))
            }
        } else {
            // Null, empty or up to three stories land here. Hiding resets recycled holders that
            // showed the button for a larger card.
            button.hide()
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        // The view is inflated without attaching it to parent, because the RecyclerView attaches
        // it itself.
        val view = inflater.inflate(R.layout.hg, parent, false)
        return KotlinViewHolder(view)
    }

    /**
     * Shared by every bound card, which is why bindView removes it before adding it. Position 0
     * gets 6dp on the right, position 2 gets 6dp on the left, and the middle gets 3dp on each
     * side. Both gaps are 9dp, the outer edges are 0, and each cell loses 6dp, so the three cells
     * stay equal in width.
     */
    val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // With only one or two images, the first two positions still follow the rules for 0
            // and for the middle position.
            when (parent.getChildAdapterPosition(view)) {
                0 -> outRect.set(0.dpToPx(), 0.dpToPx(), 6.dpToPx(), 0.dpToPx())
                2 -> outRect.set(6.dpToPx(), 0.dpToPx(), 0.dpToPx(), 0.dpToPx())
                else -> outRect.set(3.dpToPx(), 0.dpToPx(), 3.dpToPx(), 0.dpToPx())
            }
        }
    }
    /**
     * Pairs one story with its owning card entity so that a cell can act on the whole card.
     */
    data class ImageItemEntity(
        val imageContent: StoryItemContent,
        val baseCardItemEntity: BaseCardItemEntity<*>
    )

    inner class StoryImageBinder : ItemBinder<ImageItemEntity, KotlinViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
            val view = inflater.inflate(R.layout.hf, parent, false)
            return KotlinViewHolder(view)
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: ImageItemEntity) {
            // Both views are looked up with ?., so a missing view skips that part instead of
            // throwing.
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.kua)?.let { wrapper ->
                wrapper.setImageURL(item.imageContent.image.url)
                wrapper.hierarchy.setPlaceholderImage(R.drawable.kv)
                wrapper.setClickListener {
                    // A tap opens that story's own schema through SchemeRouter.
                    SchemeRouter.openScheme(wrapper.context, item.imageContent.schema)
                }

                wrapper.setLongClickListener {
                    // A long press opens the menu for the whole card, not for the single story.
                    // Being an inner class gives access to the outer binder's bindActionMenu.
                    bindActionMenu(item.baseCardItemEntity, it)
                }
            }
            holder.containerView?.findViewById<TextView>(R.id.ktz)?.apply {
                this.text = item.imageContent.title
            }
        }
    }
}
