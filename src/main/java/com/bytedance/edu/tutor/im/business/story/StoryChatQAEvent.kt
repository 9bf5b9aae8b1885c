package com.bytedance.edu.tutor.im.business.story

import com.bytedance.edu.tutor.im.model.model.ContentModel

// 携带StoryChatQAEntity的消息事件
class StoryChatQAEvent(val qaEntity: StoryChatQAEntity?) : ContentModel()
