package com.bytedance.edu.tutor.im.business.oralEvaluation.manager

/**
 * 口语评测类型
 */
enum class OralEvaluationType {
    /**
     * Unknown is declared first, so its ordinal is 0.
     */
    Unknown, // 未知
    PronunciationPractice, // 发音练习
    SceneDialogue, // 场景对话
}
