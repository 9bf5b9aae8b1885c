/*
 * Renders a story-choice card for story-type card messages from the system sender: a rich-text
 * title, a three-column grid of up to three story tiles, and a button for picking different
 * stories. bindView wraps each of the first three StoryItemContent entries, together with the card
 * entity, in an ImageItemEntity. It feeds them to a fresh MultiTypeAdapter that draws each tile
 * with ChooseItemBinder. Tapping a tile opens that story's scheme, and long-pressing a tile opens
 * the card's action menu. The button records a click and dispatches a ChooseStory event.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.tutor.guix.button.TutorFunctionButton

import com.bytedance.im.core.model.Message

import com.bytedance.edu.tutor.tools.ColorResolver as ColorUtils
import com.edu.tutor.guix.util.DimenUtils
import com.bytedance.edu.tutor.tools.GradientDrawableFactory
import com.bytedance.edu.tutor.tools.setClickListener as click
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show

import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

import com.bytedance.edu.tutor.im.message.isSystemSender

import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.StoryItemContent

import com.bytedance.edu.tutor.im.common.card.message.TitleBarButtonCardMsg

import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView

import com.bytedance.edu.tutor.router.SchemeRouter

class AIChooseStoryItemBinder : BaseCardItemBinder<StoryCardEntity>() {

    /**
     * One decoration instance per binder, shared by every story grid it fills; bindView removes
     * and re-adds this same object on each bind.
     */
    private val decoration = StoryItemDecoration()

    override fun getMessageIndex(message: Message, cardMessage: CardMessage): Int? {
        // Claims a message only when its card type maps to CardType.Story and the sender is the
        // system; any other combination yields null.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.Story && message.isSystemSender()) {
            cardType
        } else null
    }

    override fun bindView(holder: KotlinViewHolder, item: StoryCardEntity) {
        super.bindView(holder, item)
        val cardRichTextWidget = holder.itemView.findViewById<CardRichTextWidget>(R.id.ai_tv_title)
        val storyRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.story_recyclerview)
        val chooseDiffButton = holder.itemView.findViewById<TutorFunctionButton>(R.id.tv_change_story)

        val imageItemEntityList = mutableListOf<ImageItemEntity>()
        cardRichTextWidget.setLatexText(item.content?.title)

        // Only indices 0 to 2 are kept, so a list of five stories yields three tiles; a null
        // content or null story list gives an empty grid.
        item.content?.story.orEmpty().forEachIndexed { index, storyItemContent ->
            if (index <= 2) {
                val imageItemEntity = ImageItemEntity(storyItemContent, item)
                imageItemEntityList.add(imageItemEntity)
            }
        }
        val multiTypeAdapter = MultiTypeAdapter()
        // Removing before adding keeps a single copy of the decoration on a reused RecyclerView;
        // adding it on every bind would stack its offsets.
        storyRecyclerView.removeItemDecoration(decoration)
        storyRecyclerView.initRecyclerView {
            configureGridLayout(3)
            setDataSet(imageItemEntityList)
            setAdapter {
                // ChooseItemBinder is an inner class so its tiles can call this binder's
                // bindActionMenu.
                multiTypeAdapter.register(ImageItemEntity::class.java, ChooseItemBinder())
                multiTypeAdapter
            }
            addItemDecoration(decoration)
        }

        // The button appears only when there are more stories than tiles: 4 or more stories show
        // it, while 3 or fewer, or a null content, hide it.
        if ((item.content?.story?.size ?: 0) > 3) {
            chooseDiffButton.show()
            val chooseDiffButtonText = item.content?.button?.optCont
            chooseDiffButton.updateContent(
                chooseDiffButtonText,
                background = GradientDrawableFactory.createSolidDrawable(
                    DimenUtils.dp(12).toFloat(),
                    ColorUtils.getColor(holder.context, R.color.Button_PrimaryShouldBePureWhiteBG),
                    DimenUtils.dp(1),
                    ColorUtils.getColor(holder.context, R.color.CGBD)
                ),
                updateUi = { styleTitleText(holder, this) }
            )
            // The click is tracked first, then a TitleBarButtonCardMsg carrying the card and the
            // ChooseStory type is dispatched.
            chooseDiffButton.click {
                // 埋点
                onTrackCardClick("click_card", item.baseCardMsg)
                // 切换故事
                dispatchEvent(
                    TitleBarButtonCardMsg(
                        cardMsg = item.baseCardMsg,
                        buttonType = TitleBarButtonType.ChooseStory
                    )
                )
            }
        } else {
            // Hiding explicitly matters because holders are reused, and an earlier bind may have
            // shown the button.
            chooseDiffButton.hide()
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(R.layout.im_card_ai_choose_story, parent, false)
        return KotlinViewHolder(view)
    }

    inner class ChooseItemBinder : ItemBinder<ImageItemEntity, KotlinViewHolder>() {
        override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
        ): KotlinViewHolder {
            val view = inflater.inflate(R.layout.im_card_ai_choose_story_item, parent, false)
            return KotlinViewHolder(view)
        }

        /**
         * Binds one tile: image with a failure placeholder, tap to open the story's schema through
         * SchemeRouter, long-press for the parent card's menu, then the story title.
         */
        override fun onBindViewHolder(holder: KotlinViewHolder, item: ImageItemEntity) {
            val simpleDrawView =
                holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.sdv_choose_picture)
            val chooseTitle = holder.itemView.findViewById<TextView>(R.id.tv_story_title)
            simpleDrawView.setImageURL(item.imageContent.image.url)
            simpleDrawView.hierarchy.setFailureImage(R.drawable.ai_common_image_load_failed_rect_bg)
            simpleDrawView.click {
                SchemeRouter.openScheme(simpleDrawView.context, item.imageContent.schema)
            }
            simpleDrawView.setLongClickListener {
                bindActionMenu(item.baseCardItemEntity, it)
            }
            chooseTitle.text = item.imageContent.title
        }
    }

    /**
     * Pairs a story with the card entity it came from, so tile actions can reach the whole card.
     */
    data class ImageItemEntity(
        val imageContent: StoryItemContent,
        val baseCardItemEntity: BaseCardItemEntity<*>
    )

    companion object {
        /**
         * 设置标题的样式
         */
        private fun styleTitleText(holder: KotlinViewHolder, textView: TextView) {
            // The text appearance is set after the color, so a text color defined in that style
            // would replace Text_1.
            textView.setTextColor(ColorUtils.getColor(holder.context, R.color.Text_1))
            textView.setTextAppearance(R.style.Common_fontsize13fontcolor_Body)
        }
    }
}
