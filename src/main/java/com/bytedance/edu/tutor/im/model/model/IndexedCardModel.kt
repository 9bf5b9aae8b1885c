package com.bytedance.edu.tutor.im.model.model

/**
 * IM消息模型中的卡片消息
 * 卡片消息分为三类：流式消息、非流式消息和历史消息
 * 流式消息卡片会处于打字机动画状态，并且随着流式消息的到来内容会更新，
 * 非流式消息和历史消息的状态是固定的，不会更新
 * [index] 消息的位置索引, 4:原始消息，3:理解之后，2:思考太难了，1:重新生成回复内容 0:正常回复
 */
open class IndexedCardModel(
    val index: Int,
    val cardMsg: BaseCardMsg,
) : BaseModel()
