package com.bytedance.edu.tutor.im.business.story

import hippo.api.ai_tutor.biz.kotlin.BizParams

// storyPedia打开StoryChat所需的Entity，其中BizParams携带StoryPediaBizParams，(hasQuestion,是否预设问题)
data class StoryChatQAEntity(val conservationid: String? = null, val storyId: String? = null, val bizParams: BizParams? = null, val hasQuestion: Boolean = false)
