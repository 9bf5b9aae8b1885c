/*
 * Turns message-panel events, each an ItemModel subtype, into outgoing chat messages or
 * navigation. Most branches follow the same path: they apply a few gates (input panel in FORBID
 * state, empty text, a disabled pageTrace), fill an extras map of "a:" keys, wrap the content in a
 * model, convert it with viewModel.msgUtil and send the result. File-text and voice input are
 * two-step flows. A message is created first and then completed, replaced or failed once a task or
 * a later InputResultMessage arrives, with the view model's pendingRequests, IMMsgDao and
 * conversationLoader cache linking the two steps. All mutable state lives in the view model; the
 * handler keeps only a main-thread Handler and a SchemeHandler.
 */
package com.bytedance.edu.tutor.im.common.event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.addUserMessage
import com.bytedance.edu.tutor.im.common.deleteUserMessage
import com.bytedance.edu.tutor.im.common.sendUserMessage
import com.bytedance.edu.tutor.im.common.updateUserMessage
import com.bytedance.edu.tutor.im.common.message.CardMessage2
import com.bytedance.edu.tutor.im.common.message.DefaultMessage
import com.bytedance.edu.tutor.im.common.message.DetectionChestMessage
import com.bytedance.edu.tutor.im.common.message.EmojiMessage
import com.bytedance.edu.tutor.im.common.message.FileTextMessage
import com.bytedance.edu.tutor.im.common.message.InputResultMessage
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.common.message.PlaceholderMessage
import com.bytedance.edu.tutor.im.common.message.PlainTextMessage
import com.bytedance.edu.tutor.im.common.message.ReplaceableTextMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestHintMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestNoticeMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestRecordMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestRewardMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestSuggestionMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestTextMessage
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.common.util.RVScrollParams
import com.bytedance.edu.tutor.im.common.util.RVScrollType
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.common.util.launchWithResult
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.cardext.GeneralVisionIntentResolver
import com.bytedance.edu.tutor.im.model.model.ImageModel
import com.bytedance.edu.tutor.im.model.model.ItemModel
import com.bytedance.edu.tutor.im.model.model.LoadingModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.im.model.model.SpokenEnglishTextAndVoiceMsgModel
import com.bytedance.edu.tutor.im.model.model.TextAndImageModel
import com.bytedance.edu.tutor.im.model.model.TextAndVoiceModel
import com.bytedance.edu.tutor.im.tools.ChatInputMethodPrefs
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.GeneralVisionPromptSchemeModel
import com.bytedance.edu.tutor.roma.ImageTransitionInfo
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.ImageContent
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import java.util.UUID
import kotlinx.coroutines.delay

/**
 * Holds no message state itself; every read or write of input status, pending requests, caches and
 * trackers goes through the view model passed in.
 */
class MessagePanelEventHandler(
    val viewModel: BaseIMViewModel
) {
    /**
     * Posts work to the main looper; used for the delayed deletion of an empty voice placeholder,
     * so scrollAndNotify runs on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Receives only TreasureChestMessage events, configured through a builder lambda.
     */
    private val dynamicHandler = SchemeHandler()

    /**
     * Single entry point. Kotlin's when takes the first matching is-branch, so if one of these
     * types extends another, the subtype must stay above it. Types not listed fall to else and are
     * dropped.
     */
    fun handleMsgPanelEvent(event: ItemModel) {
        when (event) {
            is ReplaceableTextMessage -> {
                // While the panel is FORBID, nothing is sent. The panel's own current text, not
                // event.text, is posted to pendingTextData. postValue delivers it later on the
                // main thread.
                val eventState = viewModel.inputPanelStatusData.value
                if (eventState?.status == InputPanelStatus.FORBID) {
                    viewModel.pendingTextData.postValue(viewModel.inputPanelStatusData.value?.text ?: "")
                    return
                }
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }
                // Sends only when pageTrace is absent or enabled; otherwise the event is dropped
                // without feedback.
                if (viewModel.pageTrace == null || viewModel.pageTrace!!.isEnable()) {
                    // When the event already carries extras, that same map is filled, so keys
                    // written below overwrite same-named keys on the event's map.
                    val extras = event.extras ?: mutableMapOf()
                    // bizParams serialized to JSON, or an empty string when there are none.
                    extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                    extras["a:message_from"] = "input_area"
                    extras.addVersionCodeParam()
                    extras.addIntentParam(viewModel)
                    // Empty when the service is missing or returns no group.
                    val generalVisionGroup = getService<FeatureLibraService>()?.getGeneralVisionGroup() ?: ""
                    extras["a:general_vision_expt_group"] = generalVisionGroup
                    // The conversion finishes in a callback; the built IM message goes to
                    // sendUserMessage rather than straight to MessageUtils.
                    viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                        viewModel.conversationId,
                        RichTextModel(text),
                        event.attachment,
                        extra = extras
                    ) {
                        sendUserMessage(viewModel, it)
                    }
                }
            }
            is FileTextMessage -> {
                // Same FORBID gate as above, but this branch has no pageTrace check.
                val eventState = viewModel.inputPanelStatusData.value
                if (eventState?.status == InputPanelStatus.FORBID) {
                    viewModel.pendingTextData.postValue(viewModel.inputPanelStatusData.value?.text ?: "")
                    return
                }
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }
                val extras = event.extras ?: mutableMapOf()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "input_area"
                extras.addVersionCodeParam()
                extras.addIntentParam(viewModel)
                val generalVisionGroup = getService<FeatureLibraService>()?.getGeneralVisionGroup() ?: ""
                extras["a:general_vision_expt_group"] = generalVisionGroup
                // Built synchronously. The voice field holds the task's result when it is already
                // there, otherwise an empty string, for example while the task is still running or
                // after it failed.
                val customMsg = viewModel.msgUtil.buildCustomMsg(
                    viewModel.conversationId,
                    TextAndVoiceModel(event.text, event.task.getResult()?.getOrNull() ?: ""),
                    event.attachment,
                    extra = extras
                )
                // Keeps the task reachable by the message uuid while its result is pending. It is
                // removed once the message is sent; a failed task stays for a retry to reset it.
                customMsg?.uuid?.let {
                    viewModel.pendingRequests[it] = event.task
                }
                // Fast path: the task already succeeded, so the pending entry is dropped and the
                // message is sent with its final content at once.
                if (event.task.getResult()?.isSuccess == true) {
                    customMsg?.uuid?.let { uuid ->
                        viewModel.pendingRequests.remove(uuid)
                    }
                    MessageUtils.sendMessage(customMsg)
                } else {
                    // Status 1 is set before the delete call; the same customMsg object is kept
                    // and reused by the callback below.
                    customMsg?.msgStatus = 1
                    MessageUtils.deleteMessage(customMsg)
                    // Runs when the task completes. On success, only the content of a freshly
                    // built message is copied over, so the original uuid, attachment and extras
                    // stay in place. On failure, status 3 is set and the message is recalled.
                    event.task.setCallback {
                        if (it.isSuccess) {
                            val msg = viewModel.msgUtil.buildCustomMsg(
                                viewModel.conversationId,
                                TextAndVoiceModel(event.text, event.task.getResult()?.getOrNull() ?: "")
                            )
                            customMsg?.content = msg?.content
                            customMsg?.uuid?.let { uuid ->
                                viewModel.pendingRequests.remove(uuid)
                            }
                            MessageUtils.sendMessage(customMsg)
                        } else {
                            customMsg?.msgStatus = 3
                            MessageUtils.recallMessage(customMsg)
                        }
                    }
                }
            }
            is DetectionChestMessage -> {
                // A null intend becomes the string "null" here, because Kotlin's toString on a
                // null receiver returns "null".
                val extras = mutableMapOf<String, String>()
                extras["a:intend"] = event.item.intend?.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "treasure_chest_item"
                // detection_id is written only in this branch.
                extras["a:detection_id"] = event.detectionId
                extras.addVersionCodeParam()
                // No FORBID or pageTrace gate; the image model is built from the event's title,
                // subtitle and size, with no attachment.
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    ImageModel(event.title, event.subtitle, event.width, event.height),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is TreasureChestRecordMessage -> {
                // Same payload as the detection branch, minus the detection id.
                val extras = mutableMapOf<String, String>()
                extras["a:intend"] = event.item.intend?.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "treasure_chest_item"
                extras.addVersionCodeParam()
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    ImageModel(event.title, event.subtitle, event.width, event.height),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is TreasureChestHintMessage -> {
                // Hint, reward and notice branches share this shape; hint and reward have no
                // pageTrace gate.
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }
                val extras = mutableMapOf<String, String>()
                extras["a:intend"] = event.item.intend?.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "treasure_chest_item"
                extras.addVersionCodeParam()
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(text),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is TreasureChestTextMessage -> {
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }

                // Same condition as the gate above, written as an early return: it stops only when
                // a pageTrace exists and is disabled.
                if (viewModel.pageTrace != null && !viewModel.pageTrace!!.isEnable()) {
                    return
                }

                val extras = mutableMapOf<String, String>()
                extras["a:intend"] = event.item.intend?.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "treasure_chest_item"
                // Of the treasure-chest text branches, only this one adds the general vision
                // group.
                extras["a:general_vision_expt_group"] =
                    getService<FeatureLibraService>()?.getGeneralVisionGroup() ?: ""
                extras.addVersionCodeParam()
                // Only intend and trigger carry data; the other positional arguments are zero,
                // empty or null. intend falls back to 0 when the item has none, and trigger is 1
                // here versus 3 for card replies.
                val intend = Opt(0, 0, "", null, null, null, 0, false, intend = event.item.intend?.value ?: 0, trigger = 1)
                // optMessageId 0L ties the option to no earlier message.
                val attachment = Attachment(optRes = OptRes(opt = intend, optMessageId = 0L))
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(text),
                    attachment,
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is TreasureChestNoticeMessage -> {
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }

                if (viewModel.pageTrace != null && !viewModel.pageTrace!!.isEnable()) {
                    return
                }

                val extras = mutableMapOf<String, String>()
                extras["a:intend"] = event.item.intend?.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "treasure_chest_item"
                extras.addVersionCodeParam()
                // No attachment, unlike the text branch above.
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(text),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is TreasureChestSuggestionMessage -> {
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }


                // Drops the suggestion when the page trace exists and is disabled.
                if (viewModel.pageTrace != null && !viewModel.pageTrace!!.isEnable()) {
                    return
                }

                val extras = mutableMapOf<String, String>()
                extras["a:intend"] = event.item.intend?.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "treasure_chest_item"
                extras.addVersionCodeParam()
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(text),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is TreasureChestMessage -> {
                // Sends nothing directly. The item's jump scheme, after-click content and the item
                // itself are handed to SchemeHandler, which decides what happens.
                val item = event.item
                dynamicHandler.handleScheme(viewModel) {
                    setUri(item.jumpSchema)
                    setContent(item.optAfterClickCont)
                    setTreasureChest(item)
                }
            }
            is TreasureChestRewardMessage -> {
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }
                val extras = mutableMapOf<String, String>()
                extras["a:intend"] = event.item.intend?.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "treasure_chest_item"
                extras.addVersionCodeParam()
                // Reward text is sent as rich text with the item's intend and no attachment.
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(text),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is EmojiMessage -> {
                // The guard reads event.text, while the body sent is item.selectSendQuery; when
                // that is null, an empty string is sent.
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }
                val extras = mutableMapOf<String, String>()
                // The intent is fixed to Emotion, whatever the item carries.
                extras["a:intend"] = Intention.Emotion.value.toString()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "selection_card"
                val generalVisionGroup = getService<FeatureLibraService>()?.getGeneralVisionGroup() ?: ""
                extras["a:general_vision_expt_group"] = generalVisionGroup
                extras.addVersionCodeParam()
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(event.item.selectSendQuery ?: ""),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is CardMessage2 -> {
                // Card replies carry no message_from key and no intent param.
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }
                val extras = mutableMapOf<String, String>()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras.addVersionCodeParam()
                // intend comes from the card's ext intention, falling back to 0, and trigger is 3.
                val intend = Opt(0, 0, "", null, null, null, 0, false, intend = event.card?.cardExt?.intention?.value ?: 0, trigger = 3)
                // optMessageId is the card message's id, or 0L when the card or its message is
                // missing, linking the reply to that card.
                val attachment =
                    Attachment(optRes = OptRes(opt = intend, optMessageId = event.card?.message?.msgId ?: 0L))
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(text),
                    attachment,
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is PlainTextMessage -> {
                // Suggested options use the FORBID gate but no pageTrace gate, and they bypass
                // sendUserMessage.
                val eventState = viewModel.inputPanelStatusData.value
                if (eventState?.status == InputPanelStatus.FORBID) {
                    viewModel.pendingTextData.postValue(viewModel.inputPanelStatusData.value?.text ?: "")
                    return
                }
                val text = event.text
                if (text.isNullOrEmpty()) {
                    return
                }
                val extras = mutableMapOf<String, String>()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "suggest_option"
                extras.addVersionCodeParam()
                extras.addIntentParam(viewModel)
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(text),
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            is LongPressVoiceMessage -> {
                // Voice input has two phases: PRESS creates a task id, and DONE inserts a loading
                // placeholder under it.
                when (event.longPressOption) {
                    LongPressOption.PRESS -> {
                        // A fresh random UUID is the task id; nothing happens when no listener is
                        // set.
                        event.listener?.onTaskPrepare(UUID.randomUUID().toString(), viewModel.conversationId)
                    }
                    LongPressOption.DONE -> {
                        // launchWithResult takes a producer lambda and a consumer that receives
                        // its result. The placeholder is built with the stored message for that
                        // uuid as its source, which may be null.
                        viewModel.viewModelScope.launchWithResult(
                            {
                                viewModel.msgUtil.buildCustomMsg(
                                    viewModel.conversationId,
                                    LoadingModel(""),
                                    sourceMsg = IMMsgDao.getMsgByUuid(event.text)
                                )
                            }
                        ) {
                            // The uuid is forced to event.text, so the InputResultMessage branch
                            // can find this placeholder by uuid in IMMsgDao or in the loader
                            // cache.
                            it?.uuid = event.text
                            // Status 2 marks the placeholder; the failure path later sets 3 on a
                            // rebuilt copy.
                            it?.msgStatus = 2
                            addUserMessage(viewModel, it)
                            // Without a conversation id, the placeholder is also cached under
                            // event.text. The result branch reads this cache when the DAO has
                            // nothing.
                            if (viewModel.conversationId.isNullOrEmpty()) {
                                viewModel.conversationLoader.cacheMessage(
                                    event.text,
                                    it
                                )
                            }
                        }
                    }
                    else -> {}
                }
            }
            is InputResultMessage -> {
                val voiceResult = event.result
                viewModel.viewModelScope.launchWithResult(
                    {
                        var msg = IMMsgDao.getMsgByUuid(event.taskID)
                        if (msg == null) { // 首次查不到消息时，延迟后重新查询
                            delay(200)
                            ALog.i("LongPressVoiceResultEvent", "first msg is null")
                            msg = IMMsgDao.getMsgByUuid(event.taskID)
                            if (msg == null) {
                                // Last fallback after both DAO lookups fail: the copy cached at
                                // DONE time when there was no conversation id. It can still be
                                // null.
                                msg = viewModel.conversationLoader.getCachedMessage(event.taskID)
                            }
                        }
                        msg
                    }
                ) { msg ->
                    ALog.i(
                        "LongPressVoiceResultEvent",
                        "msg is null?{${msg == null}}, result:${voiceResult.finished}, path:${voiceResult.path}"
                    )
                    // finished means text was recognized; it is sent even when no placeholder was
                    // found, in which case sourceMsg is null.
                    if (voiceResult.finished) {
                        val extras = event.extras ?: mutableMapOf()
                        extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                        // The source tag depends only on whether the user ever changed the input
                        // method.
                        extras["a:message_from"] =
                            if (ChatInputMethodPrefs.isUserChangedInputMethod()) "long_press_speak" else "press_speak"
                        // listOf("1").toString() yields the string "[1]".
                        extras["a:input_type"] = listOf("1").toString()
                        val generalVisionGroup = getService<FeatureLibraService>()?.getGeneralVisionGroup() ?: ""
                        extras["a:general_vision_expt_group"] = generalVisionGroup
                        extras.addVersionCodeParam()
                        extras.addIntentParam(viewModel)
                        // The oral evaluation page uses the spoken-English model; every other page
                        // uses TextAndVoiceModel. Both get the recognized text, an empty second
                        // field and the placeholder as source.
                        val customMsg = if (ChatSceneUtils.isOralEvaluationPage(viewModel.pageName)) {
                            viewModel.msgUtil.buildCustomMsg(
                                viewModel.conversationId,
                                SpokenEnglishTextAndVoiceMsgModel(voiceResult.text, ""),
                                event.attachment,
                                extra = extras,
                                sourceMsg = msg
                            )
                        } else {
                            viewModel.msgUtil.buildCustomMsg(
                                viewModel.conversationId,
                                TextAndVoiceModel(voiceResult.text, ""),
                                event.attachment,
                                extra = extras,
                                sourceMsg = msg
                            )
                        }
                        sendUserMessage(viewModel, customMsg)
                        // Recorded as a successful transmission under the new uuid, or an empty
                        // string when building failed.
                        viewModel.chatTracker.trackVoiceTransmissionStatus(
                            customMsg?.uuid ?: "",
                            true
                        )
                    } else {
                        // An unfinished result with no placeholder does nothing, not even
                        // tracking.
                        if (msg == null) return@launchWithResult
                        // With no recorded path, the placeholder is deleted after 200 ms with a
                        // "nothing recognized" toast. It is tracked as a successful transmission.
                        if (voiceResult.path.isNullOrEmpty()) {
                            mainHandler.postDelayed({
                                scrollAndNotify(this, msg)
                            }, 200)
                            viewModel.chatTracker.trackVoiceTransmissionStatus(
                                msg.uuid ?: "",
                                true
                            )
                            return@launchWithResult
                        }
                        // A recorded path remains, so the placeholder is rebuilt as a LoadingModel
                        // carrying that path, marked status 3 and updated in place, then tracked
                        // as failed.
                        val customMsg = viewModel.msgUtil.buildCustomMsg(
                            viewModel.conversationId,
                            LoadingModel(voiceResult.path),
                            sourceMsg = msg
                        )
                        customMsg?.msgStatus = 3
                        updateUserMessage(viewModel, customMsg)
                        viewModel.chatTracker.trackVoiceTransmissionStatus(customMsg?.uuid ?: "", false)
                    }
                }
            }
            is PlaceholderMessage -> {
                val extras = mutableMapOf<String, String>()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "optional_option"
                extras.addVersionCodeParam()
                // Prefers the after-click text unless it is null or empty. For example, afterClick
                // "" and optCont "Next" send "Next". When both are empty, nothing is sent.
                val content = event.recOpt.opt.optAfterClickCont?.takeIf { it.isNotEmpty() } ?: event.recOpt.opt.optCont
                if (content.isNullOrEmpty()) {
                    return
                }
                // The whole selected opt travels in the attachment, with optMessageId 0L.
                val attachment =
                    Attachment(optRes = OptRes(opt = event.recOpt.opt, optMessageId = 0L))
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    RichTextModel(content),
                    attachment,
                    extra = extras
                ) {
                    sendUserMessage(viewModel, it)
                }
            }
            is DefaultMessage -> {
                // Sends nothing now; the message is built later from the camera result.
                jumpGeneralVisionCamera(event)
            }
            else -> {
                return
            }
        }
    }

    /**
     * Registers a callback keyed by conversation id before opening the photo page, so the page's
     * result can come back to this conversation. The callback is removed after it handles one
     * result.
     */
    private fun jumpGeneralVisionCamera(event: DefaultMessage) {
        GeneralVisionPromptSchemeModel.addCallback(viewModel.conversationId) { promptModel ->
            ALog.d(TAG, "[jumpGeneralVisionCamera] come back with prompt: $promptModel")
            // This early return also skips the removeCallback at the end, so the registration
            // stays in place.
            if (promptModel.url.isEmpty()) {
                ALog.e(TAG, "[jumpGeneralVisionCamera] come back with empty url")
                return@addCallback
            }
            // When pageTrace is disabled, nothing is sent, but the callback is still removed.
            if (viewModel.pageTrace == null || viewModel.pageTrace!!.isEnable()) {
                val extras = event.extras ?: mutableMapOf()
                extras["a:biz_param"] = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extras["a:message_from"] = "general_vision"
                extras.addVersionCodeParam()
                extras.addIntentParam(viewModel)
                extras["a:intend"] = GeneralVisionIntentResolver.resolveGeneralVisionIntention(promptModel)
                // Parsed from the prompt's JSON string. When it is null, the image height and
                // width are passed as null.
                val imageTransitionInfo = GsonFactory.fromJson<ImageTransitionInfo>(
                    promptModel.imageTransitionInfo,
                    ImageTransitionInfo::class.java
                )
                // One image plus the prompt text, sent directly through MessageUtils.
                viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                    viewModel.conversationId,
                    TextAndImageModel(
                        imageContents = listOf(
                            ImageContent(
                                uri = promptModel.uri,
                                url = promptModel.url,
                                height = imageTransitionInfo?.imageHeight,
                                width = imageTransitionInfo?.imageWidth,
                                withAcsSign = true
                            )
                        ),
                        textContent = promptModel.prompt
                    ),
                    event.attachment,
                    extra = extras
                ) {
                    MessageUtils.sendMessage(it)
                }
            }
            // Removing the callback after use makes it one-shot per conversation id.
            GeneralVisionPromptSchemeModel.removeCallback(viewModel.conversationId)
        }
        // The conversation id travels as a scheme extra so the photo flow can report back under
        // the same key used above.
        SchemeRouter.openRoma(
            PhotoSchemeModel(
                enterType = EnterType.QaHomeVlm,
                enterFrom = EnterFrom.DialogueHomepage,
                enterMethod = EnterMethod.GeneralVision.value,
                schemaExtraParams = mapOf(
                    "conversation_id" to viewModel.conversationId
                )
            )
        )
        // Tracked as soon as the camera opens, whatever the result.
        viewModel.chatTracker.trackInputButtonClick("general_vision")
    }

    /**
     * Deletes an existing message, scrolls down over 150 ms and shows a toast. Used when voice
     * input produced no path.
     */
    private fun scrollAndNotify(
        handler: MessagePanelEventHandler,
        message: ImMessage
    ) {
        // Reaches the view model through the handler parameter, because it is called from a lambda
        // posted on mainHandler, which runs it on the main thread.
        deleteUserMessage(handler.viewModel, message)
        // The 150 ms scroll delay travels inside the params; observers of mutableChatState apply
        // it.
        handler.viewModel.mutableChatState.postValue(
            RVScrollParams(
                RVScrollType.DOWN,
                delayMs = 150
            )
        )
        ToastManager.show("未识别到内容")
    }

    /**
     * TAG is used only by the general vision logs; the voice branch logs under its own literal
     * tag.
     */
    companion object {
        private const val TAG = "MessagePanelEventHandler"
    }
}
