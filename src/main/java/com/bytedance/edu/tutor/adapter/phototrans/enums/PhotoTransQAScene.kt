/*
 * Question-answer scenes, each paired with the sceneName string it reports.
 */
package com.bytedance.edu.tutor.adapter.phototrans.enums

enum class PhotoTransQAScene(@JvmField val sceneName: String) {
    UnKnown(""),
    AiTranslate("ai_translate"),
    AiExpandTalk("ai_expand_talk"),
    AiRobQuestion("ai_rob_question"),
    AiUserInput("ai_user_input")
}
