package com.bytedance.edu.tutor.im.model.model

import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.message.ai_tutor_im.message.kotlin.ColdStartInfo
import hippo.message.ai_tutor_im.message.kotlin.Emotion
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.TtsParam

/**
 * 卡片扩展内容
 */
data class CardExt(
    val emotion: Emotion? = null,
    val bizParams: BizParams? = null,
    /**
     * 反馈标签
     */
    val feedbackLabel: List<Int>? = null,
    /**
     *  意图
     */
    val intention: Intention? = null,
    /**
     * 冷启动信息
     */
    val coldStart: ColdStartInfo? = null,
    /**
     * TTS Param
     */
    val ttsParam: TtsParam? = null,
    /**
     * Im Ext信息
     * 消息结束标识
     */
    val isMsgComplete: String? = null,
    /**
     * Im Ext信息
     * 消息高度
     */
    val itemHeight: Int? = null,
    /**
     * Im Ext信息
     * 是否模拟流式渲染
     */
    val isMockStreamed: Boolean? = null,
    /**
     * Im Ext信息
     * 自定义埋点数据
     */
    val eventTrackingServer: Map<String, String>? = null,
    /**
     * Im Ext信息
     * 消息版本号
     */
    val msgVersionCode: String? = null,
    /**
     * 其他ext
     */
    val extraExt: Map<String, Any> = HashMap()
)
