package com.bytedance.edu.tutor.im.tools

import hippo.ai_tutor.api.kotlin.RecommendInfo

/**
 * 消息推荐列表数据item
 */
class RecommendItem(val raw: RecommendInfo, val text: String?)
