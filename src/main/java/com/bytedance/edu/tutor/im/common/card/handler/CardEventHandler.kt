/*
 * Dispatches a card event by its concrete message type. An option result is sent back into the
 * conversation as rich text with an attachment. A simple card reopens photo search and posts the
 * result as a detection message, and a wiki card opens a wiki entry sized to the screen.
 * Placeholders and any other type do nothing. All conversation access goes through the inherited
 * viewModel with null-safe calls, so a missing viewModel quietly skips sending, tracking and
 * posting.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.card.message.OptionResultCardMsg
import com.bytedance.edu.tutor.im.common.card.message.PlaceholderCardMsg
import com.bytedance.edu.tutor.im.common.card.message.SimpleCardMsg
import com.bytedance.edu.tutor.im.common.card.message.WikiCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.message.DetectionChestMessage
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.question.action.WikiEntryAction
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSearchResultWrapper
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.upload.DisplayUtils
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.Intention
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import org.json.JSONObject

class CardEventHandler : BaseCardController() {

    override fun handleEvent(event: BaseModel) {
        when {
            event is OptionResultCardMsg -> {
                val extra: MutableMap<String, String> = mutableMapOf()
                // The biz params are serialized to JSON, or become an empty string when absent.
                extra["a:biz_param"] = viewModel?.bizParams?.toJson() ?: ""
                extra["a:message_from"] = "click_not_this_ques"
                extra.addVersionCodeParam()
                // The after-click text is preferred; if both texts are null or empty, the handler
                // returns before sending, so no click is tracked either.
                val optContent = event.opt.optAfterClickCont ?: event.opt.optCont
                if (optContent.isNullOrEmpty()) return
                val localMessage = RichTextModel(optContent)
                // A card without an underlying message falls back to an optMessageId of 0.
                val attachment = Attachment(OptRes(event.opt, optMessageId = event.cardMsg.message?.msgId ?: 0))
                // The conversion runs asynchronously and hands the resulting ImMessage to
                // MessageReadCallback, which sends it.
                viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                    viewModel?.conversationId ?: "",
                    localMessage, attachment, extra = extra,
                    callback = MessageReadCallback
                )
                // Tracking runs as soon as the async conversion has been started, not when it
                // completes.
                viewModel?.chatTracker?.trackButtonClick("not_this_ques", event.cardMsg, event.opt)
            }
            event is SimpleCardMsg -> {
                // Without a top activity the handler returns before registering the callback or
                // tracking anything.
                val activity = AppContextHolder.topActivity() ?: return
                // The callback clears itself first, so it fires at most once per search. A blank
                // uri or url shows a failure toast and posts nothing.
                PhotoSearchSchemeModel.setResultCallback { wrapper: PhotoSearchResultWrapper ->
                    PhotoSearchSchemeModel.setResultCallback(null)
                    val uri = wrapper.uri
                    val url = wrapper.url
                    ALog.i("CommonChatListContainer_speechkit", uri.toJson())
                    if (uri.isBlank() || url.isBlank()) {
                        ToastManager.show("识别失败")
                        return@setResultCallback
                    }
                    // The result reaches the conversation as a settings change that carries a
                    // SearchQA / AISolution chest item, and a missing detectionId becomes an empty
                    // string.
                    viewModel?.onConversationSettingChanged(
                        DetectionChestMessage(
                            uri, url,
                            wrapper.width, wrapper.height,
                            wrapper.detectionId ?: "",
                            TreasureChestItem(
                                    TreasureChestItemType.SearchQA,
                                    Intention.AISolution,
                                    null,
                                    "",
                            )
                        )
                    )
                }
                viewModel?.chatTracker?.trackButtonClick("search_again", event.cardMsg)
                // The result callback is registered before the photo search opens, so it is
                // already in place when a result comes back.
                SchemeRouter.openRoma(
                    PhotoSearchSchemeModel(enterType = EnterType.DialogueHomepageQaTakePhotos, enterFrom = EnterFrom.DialogueHomepage, enterMethod = EnterMethod.SearchAgain),
                    activity,
                    disallowGuest = false
                )
            }
            event is WikiCardMsg -> {
                (AppContextHolder.topActivity() as? FragmentActivity)?.let {
                    // The width is the screen width minus 67dp and minus the status bar height.
                    // For example, a 1080px screen at density 3 with a 72px status bar gives 1080
                    // - 201 - 72 = 807px. This runs only when the top activity is a
                    // FragmentActivity.
                    val width = ScreenUtils.getScreenWidth(it) - 67.dpToPx() - DisplayUtils.getStatusBarHeight(it)
                    WikiEntryAction.open(it, event.wiki, width)
                }
            }
            event is PlaceholderCardMsg -> {
                // nothing to handle for this event
            }
        }
    }

    override fun toJsonPayload(): JSONObject {
        return JSONObject().apply {
            // The payload starts empty and is filled in by the conversation callback; without a
            // callback, an empty object is returned.
            viewModel?.getConversationCallback()?.setParams(this)
        }
    }

    init {
        // event ids this controller handles
        visibleIds.add(17)
        visibleIds.add(18)
    }
}
