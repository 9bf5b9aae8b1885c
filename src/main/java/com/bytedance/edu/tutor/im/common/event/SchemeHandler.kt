/*
 * Routes a conversation action either by opening a scheme URI or, when no URI is set, by sending
 * the configured text as an IM message. handleScheme builds an Options from the caller's lambda. A
 * non-empty uri is logged in debuggable or local builds and checked for a manual photosearch
 * route, which registers a photo-search result callback before SchemeRouter opens the scheme. That
 * callback turns the returned image into an image message chosen by enter_type. Without a uri,
 * Options.send wraps the content as a rich-text message whose attachment comes from the chosen
 * option or the treasure-chest item.
 */
package com.bytedance.edu.tutor.im.common.event

import android.net.Uri
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BlankContent
import com.bytedance.edu.tutor.im.model.model.ImageModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.edu.tutor.net.addParam
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.util.buildMap
import com.bytedance.news.common.service.manager.d
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes

class SchemeHandler {
    companion object

    fun handleScheme(viewModel: BaseIMViewModel, optionsSupplier: Options.() -> Unit) {
        val options = Options().apply(optionsSupplier)
        var scheme = options.uri
        if (scheme.isNotEmpty()) {
            // schemeUri, with entry_source added to its embedded url, is used only for logging and
            // route detection; the string opened at the end is the original scheme.
            val schemeUri = Uri.parse(scheme).appendEntrySource()

            val appInfoService = d.a(AppInfoService::class.java)
            if (appInfoService == null) {
                val error = "Fail to get service: " + AppInfoService::class.java.name
                Logger.error("ServiceManagerWrapper", error)
                f_2.a(error)
            }
            if ((appInfoService as AppInfoService?)?.let {
                    it.isApkDebuggable() || it.isLocal()
                } == true
            ) {
                Logger.debug("DynamicSchemaHandler", "handle dynamic schema - $schemeUri")
            }

            // toBoolean is true only for a "true" value, case-insensitive, so a missing or other
            // manually value skips this block.
            if (schemeUri.getQueryParameter("manually").toBoolean()) {
                "//${schemeUri.host}${schemeUri.path}".let { schemeSign ->
                    when (schemeSign) {
                        "//photosearch" -> {
                            searchPhotos(schemeUri, viewModel, options)
                            // The callback is registered before the scheme opens, so the
                            // photo-search result has a receiver; the enter_method rewrite only
                            // changes the string that is opened.
                            scheme = scheme.replace(
                                "enter_method=treasure_chest_item",
                                "enter_method=${EnterMethod.TreasureBox.value}",
                            )
                        }
                    }
                }
            }

            SchemeRouter.openScheme(scheme = scheme)
        } else if (viewModel.pageTrace?.checkEnable() != false) {
            options.send(viewModel.msgUtil, viewModel.conversationId, viewModel.bizParams?.toJson())
        }
    }

    private fun Uri.appendEntrySource(): Uri {
        // With url=X, X gets entry_source=dialogue_homepage through addParam and the result is
        // written back as the url parameter; a missing or empty url returns the receiver
        // unchanged.
        return this.getQueryParameter("url")?.takeIf { it.isNotEmpty() }?.let { url ->
            val querySourceUri = Uri.parse(url).addParam(
                "entry_source" to "dialogue_homepage",
            )
            addParam("url" to querySourceUri.toString())
        } ?: this
    }

    private fun searchPhotos(schemeApiUri: Uri, viewModel: BaseIMViewModel, options: Options) {
        // The callback runs later, when the photo search delivers a result, and reads enter_type
        // from the URI captured here.
        PhotoSearchSchemeModel.setResultCallback { wrapper ->
            val uri = wrapper.uri
            val url = wrapper.url
            val appInfoService = d.a(AppInfoService::class.java)
            if (appInfoService == null) {
                val error = "Fail to get service: " + AppInfoService::class.java.name
                Logger.error("ServiceManagerWrapper", error)
                f_2.a(error)
            }
            if ((appInfoService as AppInfoService?)?.let {
                    it.isApkDebuggable() || it.isLocal()
                } == true
            ) {
                Logger.debug("DynamicSchemaHandler", schemeApiUri.toString())
            }
            // A blank uri or url shows a toast and returns before anything is sent.
            if (uri.isBlank() || url.isBlank()) {
                ToastManager.show("识别失败")
                return@setResultCallback
            }

            // Both branches send the same image model. Only the take-photos branch adds a
            // detection id (empty when null) and then resets the conversation setting with
            // BlankContent. Any other enter_type sends nothing.
            when (schemeApiUri.getQueryParameter("enter_type")) {
                "dialogue_homepage_qa_take_photos" -> {
                    viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                        conversationId = viewModel.conversationId,
                        customMsg = ImageModel(uri, url, wrapper.width, wrapper.height),
                        extra = mutableMapOf(
                            "a:intend" to "${options.intend}",
                            "a:biz_param" to viewModel.bizParams?.toJson().orEmpty(),
                            "a:message_from" to "treasure_chest_item",
                            "a:detection_id" to (wrapper.detectionId ?: "")
                        ).apply { addVersionCodeParam() }
                    ) {
                        it.sendMessage()
                    }

                    viewModel.onConversationSettingChanged(BlankContent())
                }
                "dialogue_homepage_oral_calculation" -> {
                    viewModel.msgUtil.convertCustomMsgToIMMsgAsync(
                        conversationId = viewModel.conversationId,
                        customMsg = ImageModel(uri, url, wrapper.width, wrapper.height),
                        extra = mutableMapOf(
                            "a:intend" to "${options.intend}",
                            "a:biz_param" to viewModel.bizParams?.toJson().orEmpty(),
                            "a:message_from" to "treasure_chest_item",
                        ).apply { addVersionCodeParam() }
                    ) {
                        it.sendMessage()
                    }
                }
            }
            // 清理掉保留的数据
            PhotoSearchSchemeModel.setResultCallback(null)
        }
    }

    /**
     * Built by the lambda passed to handleScheme. A set uri makes handleScheme open it, and
     * content is sent only when there is no uri.
     */
    class Options {
        @JvmField
        var uri: String = ""
        private var msgId: Long = 0
        private var content: String = ""
        @JvmField
        var opt: Opt? = null
        private var treasureChest: TreasureChestItem? = null

        /**
         * The option's intend wins. For example, an opt with intend 3 gives 3 even when a treasure
         * chest is set.
         */
        val intend: Int?
            get() = opt?.intend ?: treasureChest?.intend?.value

        fun setUri(uri: String?) {
            this.uri = uri.orEmpty()
        }

        fun setOption(msg: BaseCardMsg, opt: Opt) {
            // msgId stays 0 when the card has no message; buildAttachment also reuses this value.
            this.msgId = msg.message?.msgId ?: 0L
            this.opt = opt
        }

        fun setTreasureChest(treasureChest: TreasureChestItem) {
            this.treasureChest = treasureChest
        }

        fun setContent(content: String?) {
            this.content = content.orEmpty()
        }

        fun send(
            msgUtil: MsgUtil,
            cid: String,
            bizParam: String?,
        ) {
            // Empty content sends nothing, even when an option or treasure chest is set.
            content.takeIf { it.isNotEmpty() }?.let {
                msgUtil.convertCustomMsgToIMMsgAsync(
                    conversationId = cid,
                    customMsg = RichTextModel(it),
                    attachment = opt?.let { data -> Attachment(OptRes(data, msgId)) } ?: treasureChest?.buildAttachment(),
                    extra = buildMap<String, String> {
                        set("a:intend", "$intend")
                        // The attachment prefers the option, then falls back to the treasure
                        // chest, and may be null. message_from follows the same rule:
                        // optional_option only when opt is set.
                        putIfNotNull("a:biz_param", bizParam)
                        set("a:message_from", if (opt != null) "optional_option" else "treasure_chest_item")
                    }.toMutableMap().apply { addVersionCodeParam() },
                ) {
                    it.sendMessage()
                }
            }
        }

        /**
         * Wraps the treasure-chest text, icon, after-click text, intend and subIntend in an Opt
         * with zeroed numeric fields, so the message carries the same attachment type as a chosen
         * option.
         */
        private fun TreasureChestItem.buildAttachment(): Attachment {
            return Attachment(
                OptRes(
                    Opt(
                        0,
                        0,
                        optCont.orEmpty(),
                        optIcon,
                        optAfterClickCont,
                        null,
                        0,
                        false,
                        intend = intend?.value,
                        subIntend = subIntend,
                    ),
                    msgId,
                ),
            )
        }
    }
}
