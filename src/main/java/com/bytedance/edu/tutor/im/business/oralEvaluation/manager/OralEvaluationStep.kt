/*
 * Lists the stages of an oral evaluation session, each with a stepName string. Unknown is the one
 * stage whose stepName is an empty string.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.manager

/**
 * 口语评测当前状态
 */
enum class OralEvaluationStep(@JvmField val stepName: String) {
    Unknown(""),            // 未知状态
    ColdStart("initial_distribution"),        // 冷启动/初始分发
    DistributionTopics("topic_selection"),  // 分发话题
    TopicsPreHeat("preheating"),     // 话题预热
    Practicing("practice_stage"),           // 练习环节
    AgainDistributionTopics("redistribution"),  // 再次分发
}
