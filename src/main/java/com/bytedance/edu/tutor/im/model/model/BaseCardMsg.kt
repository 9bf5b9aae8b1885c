package com.bytedance.edu.tutor.im.model.model

import com.bytedance.im.core.history.ImMessage
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.TextType

/**
 * Im消息基类
 */
data class BaseCardMsg(
    val content: String? = null,
    /**
     * message type，-1 未知类型
     */
    val type: Int = -1,
    /**
     * 是否需要挂载组件
     */
    val mountWidget: MountWidget? = null,
    /**
     * 未经处理的Im原始消息
     */
    val message: ImMessage? = null,
    /**
     * 反馈图标样式
     */
    val feedBackIconState: FeedBackIconState = FeedBackIconState.None,
    /**
     * 卡片扩展内容
     */
    val cardExt: CardExt? = null,
    /**
     * 云端下发的消息卡片类型
     */
    val serverCardType: Int = CardType.Unknown.value,
    /**
     * 流式消息处理后的结构信息
     */
    var transferEntity: TransferEntity? = null,
    /**
     * 文本渲染类型
     */
    val textRenderType: TextType = TextType.Unknown,
    /**
     * 附件
     */
    val attachment: Attachment? = null,
    /**
     * 是否属于当前数据流
     */
    var isCurrentStreamed: Boolean = false,
    /**
     * 是否模拟说话流
     */
    var isMockStreaming: Boolean = false
) {
    /**
     * 判断消息是否由用户发出
     */
    fun isSendByUser(): Boolean {
        // Whether the user sent a message is decided by the type code alone, through isClientMsgId, not
        // by fields of the raw message.
        return isClientMsgId(type)
    }

    /**
     * 消息唯一标识
     */
    fun msgUUID(): String {
        // Returns an empty string, never null, when there is no raw message or it has no uuid.
        return message?.uuid ?: ""
    }

    /**
     * 本地消息反馈状态
     */
    fun getFeedbackState(): FeedBackIconState {
        // A locally stored state from FeedbackConfManager wins over feedBackIconState, which is
        // used only when the manager returns null.
        return FeedbackConfManager.getIconState(msgUUID()) ?: feedBackIconState
    }
}
