package com.bytedance.edu.tutor.im.business.chatTab

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.im.business.chatTab.config.PushEnterParams
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ChatTabEventReporter
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ConversationCallback
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.lifecycle.fragmentViewModels
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.turing.user_frame.kotlin.CyberRobot
import kotlinx.coroutines.launch

/**
 * The chat tab's conversation, which ChatTabHomeFragment adds under "chat_core_slice": it opens the
 * tab robot's conversation through ChatCoreViewModel, asks for its cold-start card and sends the
 * push texts it is handed. Its page (chat_core_layout, ChatCoreLayoutBinding) holds the message
 * panel container, which comes into the build with the real-time call code.
 */
class ChatCoreFragment : Fragment(), ConversationCallback {
    companion object {
        /** A reused fragment (the same account as before) skips the cold-start card. */
        fun newInstance(isReuse: Boolean): ChatCoreFragment = ChatCoreFragment().apply {
            arguments = Bundle().apply { putBoolean("is_reuse", isReuse) }
        }
    }

    val viewModel: ChatCoreViewModel by fragmentViewModels(ChatCoreViewModel::class)
    private var proxy: ChatTabEventReporter? = null
    var robot: CyberRobot? = null
    var conversationId: Long? = null
    var imageSent: Boolean? = null
    var retry: (() -> Unit)? = null
    val appId: Long
        get() = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L

    fun setProxy(proxy: ChatTabEventReporter) {
        this.proxy = proxy
    }

    fun shouldSkipColdStart(): Boolean = arguments?.getBoolean("is_reuse") == true

    /** The real-time call page's result (its duration and call id) for this conversation. */
    fun getCallResultHandler(): (Long, String) -> Unit = { duration, callId ->
        Logger2.info("ChatCoreFragment", "call result callId=$callId duration=$duration")
    }

    override fun initConversation(id: Long, robot: CyberRobot?, sessionId: Long?, text: String?) {
        this.robot = robot
        conversationId = id
        viewModel.openConversation(
            OpenConversationRequest(BizParams(appId, BizScenes.IntegratedChat.value.toLong()), id, null, null, imageSent, sessionId),
            shouldSkipColdStart()
        )
        proxy?.reportEvent(mapOf("conversation_id" to id.toString()))
    }

    /** The home hands on a cold-start push here: its conversation id and push id. */
    override fun onTextSubmitted(text: String, enterMethod: String) {
        lifecycleScope.launch { with(ColdStartCoroutine(this@ChatCoreFragment, text, enterMethod)) { invokeWithScope() } }
    }

    override fun onPushEnter(pushTextEvent: PushEnterParams) {
        lifecycleScope.launch { with(SendPushCoroutine(this@ChatCoreFragment, pushTextEvent)) { invokeWithScope() } }
    }

    override fun reset() {
        viewModel.setLoadingState(true)
    }

    /** The robot list failed: loading ends, and block (reload the robots) is what a retry runs. */
    override fun onFinished(block: () -> Unit) {
        viewModel.setLoadingState(false)
        retry = block
    }

    override fun onRobotChanged(robot: CyberRobot) {
        this.robot = robot
    }
}
