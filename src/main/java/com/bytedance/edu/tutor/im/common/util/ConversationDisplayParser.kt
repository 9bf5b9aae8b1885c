/*
 * Builds a ConversationDisplayInfo from one conversation's setting ext map. The placeholder entry
 * is parsed from JSON with Gson, and the input permission, anchor message id and guide QA entrance
 * flag come from the extension functions in ConversationExt. Nothing is cached, so each call
 * parses again.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.conversation.kotlin.ShowInPlaceholder

/**
 * 会话展示信息解析
 */
class ConversationDisplayParser {
    var viewModel: BaseIMViewModel? = null

    /**
     * 解析会话展示信息
     */
    fun parseDisplayInfo(conversation: com.bytedance.im.core.history.Conversation): ConversationDisplayInfo {
        var showInPlaceholder: ShowInPlaceholder? = null
        // A missing ext map or entry becomes the empty string, which Gson parses to null, so
        // showInPlaceholder stays null.
        val origin = conversation.getSettingInfo()?.ext?.get("a:show_in_placeholder") ?: ""
        try {
            val type = object : TypeToken<ShowInPlaceholder>() {}.type
            val gson = Gson()
            showInPlaceholder = gson.fromJson(origin, type)
        } catch (exception: Exception) {
            // Malformed JSON is only logged; showInPlaceholder stays null and the other fields are
            // still filled.
            ALog.e("MsgUtil", "tryGetCardContent 失败 ${exception.message}")
        }
        val userCanInput = conversation.isUserCanInput()
        val anchorMsgId = conversation.getAnchorMsgId()
        val hasGuideQaEntrance = conversation.hasGuideQaEntrance()

        return ConversationDisplayInfo(
            conversation = conversation,
            showInPlaceholder = showInPlaceholder,
            userCanInput = userCanInput,
            anchorMsgId = anchorMsgId,
            hasGuideQaEntrance = hasGuideQaEntrance,
        )
    }
}
