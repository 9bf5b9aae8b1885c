package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel

/**
 * 文字消息气泡
 */

class TextMessageCardMsg(val cardMsg: BaseCardMsg, val content: String) : ContentModel()
