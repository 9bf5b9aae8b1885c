/*
 * Turns a system-sent spoken English cold-start card message into a chat item: a rich-text prompt
 * above a row of two icon buttons. getMessageIndex decides whether this binder claims a message,
 * and getMessageText pulls the plain text out of the card's JSON content. createViewHolder and
 * bindView build and fill the view. Tapping a button dispatches an OptCardMsg carrying that
 * button's Opt and records two click analytics events. Binding with two or more buttons also
 * records one show event per button, and getSelectTextInfos exposes the prompt text for selection.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.context.CardExtKeys
import com.bytedance.edu.tutor.im.common.card.message.OptCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.IconUrlButtonWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishColdStartContent
import org.json.JSONObject

/**
 * Binds SpokenEnglishColdStartItem, showing only the first two entries of the content's buttons
 * list; any further entries are ignored.
 */
class SpokenEnglishColdStartBinder : BaseCardItemBinder<SpokenEnglishColdStartItem>() {
    /**
     * A named TypeToken subclass keeps the generic SpokenEnglishColdStartContent type at runtime
     * so Gson can parse into it.
     */
    class ContentTypeToken : TypeToken<SpokenEnglishColdStartContent>()

    companion object {}

    /**
     * Returns the inherited cardType only when the card type is SpokenEnglishColdStart and the
     * sender is the system. A user-sent card of that type, or a card of any other type, gives
     * null, so this binder does not claim it.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.SpokenEnglishColdStart && MessageUtils.isSystemSender(message))
            cardType else null
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        val cardContent: SpokenEnglishColdStartContent? = try {
            // The raw card JSON is parsed again on every call, with a new Gson instance each time.
            Gson().fromJson<SpokenEnglishColdStartContent>(cardMessage.content, ContentTypeToken().type)
        } catch (e: Exception) {
            // Any parse failure is logged and turned into null rather than thrown, so a malformed
            // card still yields a text result.
            ALog.e("BaseCardItemBinder", "tryGetCardContent 失败 " + e.message)
            null
        }
        // Gives an empty string both when parsing failed and when the parsed content field is
        // null.
        return cardContent?.content ?: ""
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        // Cold start card layout
        val itemView = inflater.inflate(2131624051, parent, false)
        return KotlinViewHolder(itemView)
    }

    override fun bindView(holder: KotlinViewHolder, item: SpokenEnglishColdStartItem) {
        // The base binder's setup runs before this card's own views are filled.
        super.bindView(holder, item)
        val content = holder.containerView!!.findViewById<CardRichTextWidget>(R.id.ni)
        // Goes through the LaTeX-aware setter; when the item has no content, null is passed on.
        content.setLatexText(item.content?.content)

        val buttons = item.content?.buttons
        // With a null, empty or single-entry list, the whole button row is hidden and the method
        // returns early. No click handlers are set and no item_show events are sent; a card with
        // one button, for example, shows only the prompt text.
        if (buttons.isNullOrEmpty() || buttons.size < 2) {
            ViewUtils.setGone(holder.containerView!!.findViewById<LinearLayout>(R.id.nf))
            return
        }
        // Holds the list, known non-null after the check above, for use inside the click lambdas.
        val safeButtons: List<Opt> = buttons

        // The row is made visible again because a reused holder may have been hidden by an earlier
        // bind with fewer than two buttons.
        show(holder.containerView!!.findViewById<LinearLayout>(R.id.nf))
        holder.containerView!!.findViewById<IconUrlButtonWidget>(R.id.ng).apply {
            setIconUrl(safeButtons[0].optIcon)
            setButtonText(safeButtons[0].optCont)
            setButtonClick {
                // The chosen Opt goes up through dispatchEvent first; the calls after it only
                // record the tap.
                dispatchEvent(OptCardMsg(item.baseCardMsg, safeButtons[0]))
                TutorEventTracker.trackEvent(
                    "click_button",
                    JSONObject().apply {
                        put("page_name", "spoken_practice")
                        put("robot_id", "101")
                        // A missing message falls back to 0 as the reported id.
                        put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        put("item_type", "distribute_card")
                        put("button_type", "distribute_card")
                        put("button_text", safeButtons[0].optCont)
                        // subIntend 1 gives the pronunciation label, null an empty string, and any
                        // other value the situational dialogue label; see getPracticeTypeLabel.
                        put("spoken_practice_type", getPracticeTypeLabel(safeButtons[0].subIntend))
                        // The cycle id is read from the card extension when present, otherwise an
                        // empty string is sent.
                        put("spoken_practice_id", item.baseCardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: "")
                        put("practice_stage", "initial_distribution")
                    },
                    context = AppContextHolder.getApplication() as Context
                )
                // The second event's category is picked from the button text, not from subIntend.
                // Text containing 发音 counts as pronunciation_practice and any other text as
                // situational_dialogue, so this and spoken_practice_type can disagree for the same
                // tap.
                if (safeButtons[0].optCont.contains("发音")) {
                    onTrackCardClick("pronunciation_practice",item.baseCardMsg, ){
                        it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        it.put("button_text", safeButtons[0].optCont)
                        it.put("spoken_practice_type", getPracticeTypeLabel(safeButtons[0].subIntend))
                        it.put("spoken_practice_id", item.baseCardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: "")
                        it.put("practice_stage", "initial_distribution")
                    }
                } else {
                    onTrackCardClick("situational_dialogue",item.baseCardMsg, ){
                        it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        it.put("button_text", safeButtons[0].optCont)
                        it.put("spoken_practice_type", getPracticeTypeLabel(safeButtons[0].subIntend))
                        it.put("spoken_practice_id", item.baseCardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: "")
                        it.put("practice_stage", "initial_distribution")
                    }
                }
            }
        }

        // The second button repeats the first button's wiring with safeButtons[1], so a change to
        // one handler normally needs the same change here.
        holder.containerView!!.findViewById<IconUrlButtonWidget>(R.id.nh).apply {
            setIconUrl(safeButtons[1].optIcon)
            setButtonText(safeButtons[1].optCont)
            setButtonClick {
                dispatchEvent(OptCardMsg(item.baseCardMsg, safeButtons[1]))
                TutorEventTracker.trackEvent(
                    "click_button",
                    JSONObject().apply {
                        put("page_name", "spoken_practice")
                        put("robot_id", "101")
                        put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        put("item_type", "distribute_card")
                        put("button_type", "distribute_card")
                        put("button_text", safeButtons[1].optCont)
                        put("spoken_practice_type", getPracticeTypeLabel(safeButtons[1].subIntend))
                        put("spoken_practice_id", item.baseCardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: "")
                        put("practice_stage", "initial_distribution")
                    },
                    context = AppContextHolder.getApplication() as Context
                )
                if (safeButtons[1].optCont.contains("发音")) {
                    onTrackCardClick("pronunciation_practice",item.baseCardMsg, ){
                        it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        it.put("button_text", safeButtons[1].optCont)
                        it.put("spoken_practice_type", getPracticeTypeLabel(safeButtons[1].subIntend))
                        it.put("spoken_practice_id", item.baseCardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: "")
                        it.put("practice_stage", "initial_distribution")
                    }
                } else {
                    onTrackCardClick("situational_dialogue",item.baseCardMsg, ){
                        it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        it.put("button_text", safeButtons[1].optCont)
                        it.put("spoken_practice_type", getPracticeTypeLabel(safeButtons[1].subIntend))
                        it.put("spoken_practice_id", item.baseCardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: "")
                        it.put("practice_stage", "initial_distribution")
                    }
                }
            }
        }

        // Show events are sent on every bindView call, one per button, so a view that is bound
        // again reports again.
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().apply {
                put("page_name", "spoken_practice")
                put("robot_id", "101")
                put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                put("item_type", "distribute_card")
                put("button_text", safeButtons[0].optCont)
                put("practice_stage", "initial_distribution")
            },
            context = AppContextHolder.getApplication() as Context
        )

        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().apply {
                put("page_name", "spoken_practice")
                put("robot_id", "101")
                put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                put("item_type", "distribute_card")
                put("button_text", safeButtons[1].optCont)
                put("practice_stage", "initial_distribution")
            },
            context = AppContextHolder.getApplication() as Context
        )

    }

    /**
     * Offers the prompt's TextView for text selection, or returns null when the widget returns no
     * TextView.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        return holder.containerView!!.findViewById<CardRichTextWidget>(R.id.ni).getTextView()?.let { listOf(SelectTextInfo(it)) }
    }

    /**
     * The declared return type is Any, but every branch returns a String.
     */
    fun getPracticeTypeLabel(subIntend: Int?): Any {
        if (subIntend == null) {
            return "";
        }
        // For example, subIntend 1 yields 发音练习, while 0 or 2 both yield 情景对话.
        return if (subIntend == 1) {
            "发音练习"
        } else {
            "情景对话"
        }
    }
}
