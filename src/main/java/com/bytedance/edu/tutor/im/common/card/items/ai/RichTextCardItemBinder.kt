/*
 * Renders rich-text AI cards and extracts their text. It claims only RichText cards sent by the
 * system, and reads their text by parsing the card's JSON content. It picks one of two layouts
 * depending on two feature flags. On bind, it limits the streaming markdown width using the
 * content view's horizontal margins. It then shows or hides the voice and feedback widget through
 * the two callbacks passed to handleStream, and exposes the streamed text view for text selection.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.abtest.experiments.LegacyRefreshFlags
import com.bytedance.edu.tutor.im.common.QACardPreloadSetting
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.items.CardContent
import com.bytedance.edu.tutor.im.common.card.items.CardContentV2
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.CardExt
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.im.core.history.ImMessage
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.otis.ultimate.inflater.UltimateInflater
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.style.UiUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.RichTextContent

/**
 * 富文本卡片
 */
class RichTextCardItemBinder : BaseCardItemBinder<RichTextItemEntity>() {

    private var contentWidth = ScreenUtils.getScreenWidth(ActivityUtils.getTopActivity())

    /**
     * Both checks must pass for this binder's cardType to be returned; a RichText card from a
     * non-system sender, or any other card type, gives null.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        val cardType = CardType.findByValue(cardMessage.cardType)
        return if (cardType == CardType.RichText && MessageUtils.isSystemSender(message)) this.cardType
        else null
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // Parse errors are caught and logged, and a failed parse or a missing text field both
        // yield "", so the result is never null.
        val richTextContent: RichTextContent? = try {
            Gson().fromJson<RichTextContent>(cardMessage.content, RichTextTypeToken().type)
        } catch (e: Exception) {
            ALog.e("BaseCardItemBinder", "tryGetCardContent 失败 ${e.message}")
            null
        }
        return richTextContent?.text ?: ""
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view: View
        // The v2 layout is used only when both flags are on, and the legacy layout otherwise.
        // Either branch stores the screen width minus the content view's horizontal margins, with
        // missing MarginLayoutParams counting as 0; for example, 1080 px with 48 px margins on
        // each side gives 984.
        if (QACardPreloadSetting.isEnabled() && LegacyRefreshFlags.isLegacyRefreshEnabled()) {
            view = UltimateInflater.inflate2(parent.context, R.layout.im_card_rich_text_v2, parent, false)
            val screenWidth = ScreenUtils.getScreenWidth(view.context)
            val leftMargin =
                (view.findViewById<CardContentV2>(R.id.kq).layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                    ?: 0
            val rightmargin =
                (view.findViewById<CardContentV2>(R.id.kq).layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                    ?: 0
            contentWidth = screenWidth - leftMargin - rightmargin
        } else {
            view = inflater.inflate(R.layout.im_card_rich_text, parent, false)
            val screenWidth = ScreenUtils.getScreenWidth(view.context)
            val leftMargin =
                (view.findViewById<CardContent>(R.id.kp).layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                    ?: 0
            val rightmargin =
                (view.findViewById<CardContent>(R.id.kp).layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                    ?: 0
            contentWidth = screenWidth - leftMargin - rightmargin
        }
        return KotlinViewHolder(view)
    }

    override fun bindView(holder: KotlinViewHolder, item: RichTextItemEntity) {
        super.bindView(holder, item)

        // If the CardContent under R.id.kp is not found, the dimension resource is used; if it is
        // found but has no MarginLayoutParams, the margin is 0.
        val leftMargin =
            holder.containerView?.findViewById<CardContent>(R.id.kp)?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            } ?: AppContext.context.resources.getDimensionPixelSize(R.dimen.im_card_margin_horizontal)

        val rightMargin =
            holder.containerView?.findViewById<CardContent>(R.id.kp)?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            } ?: AppContext.context.resources.getDimensionPixelSize(R.dimen.im_card_margin_horizontal)

        // The markdown in the streaming widget is capped at the helper's available width, which is
        // derived from 32 dp plus the two margins.
        val imageSizeHelperV2 =
            ImageSizeHelperV2(UiUtils.dpToPx(32), leftMargin, rightMargin)

        val streamWidget = holder.containerView?.findViewById<CardStreamingWidget>(R.id.aww)!!
        streamWidget.msgUUID = item.baseCardMsg.message?.uuid
        streamWidget.setMarkdownMaxWidth(imageSizeHelperV2.getAvailableWidth())

        val voiceWidget = holder.containerView?.findViewById<CardVoicePlayWidget>(R.id.a7e)!!
        voiceWidget.bindEntity(getCardHandler(), item)
        // 根据流式状态切换语音卡片的展示
        handleStream(item, streamWidget.getStreamingAbility(), {
            voiceWidget.hideCard()
        }, {
            // The card is shown only for collapsible items that are not picture-translation
            // greetings. The play button is refreshed only while audio is PLAYING and is hidden in
            // every other status.
            val collapsible = isCollapsible(item)
            // 动态判断一下是否可见
            if (collapsible && isNotPicTranslateGreet(item.baseCardMsg.cardExt)) {
                voiceWidget.showFeedback(item.baseCardMsg.getFeedbackState(), buildFeedbackMenu(item.baseCardMsg))
                if(getPlayStatus(item) == PlayStatus.PLAYING){
                    voiceWidget.refreshPlayButton()
                }else{
                    voiceWidget.hidePlayButton()
                }
            } else {
                voiceWidget.hideCard()
            }
        })
    }


    /**
     * Returns a one-element list wrapping the stream text view, or null when the streaming ability
     * or its text view is null.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        val streamingAbility =
            holder.containerView?.findViewById<CardStreamingWidget>(R.id.aww)!!.getStreamingAbility()
        return streamingAbility?.getStreamTextView()?.let { listOf(SelectTextInfo(it)) }
    }

    class RichTextTypeToken : TypeToken<RichTextContent>()

    /**
     * Returns true unless the extra map holds exactly "1" under this key. A null ext, a null map,
     * a missing key or any other value all give true.
     */
    fun isNotPicTranslateGreet(ext: CardExt?): Boolean {
        val v = ext?.extraExt?.get("a:pic_translate_greet")
        return v != "1"
    }
}
