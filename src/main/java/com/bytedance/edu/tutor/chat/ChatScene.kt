/*
 * Lists the chat scenes, each paired with the pageName string that sceneFromPageName maps back to
 * it. WholePageSearch and SinglePageSearch share "photo_search_result", so that name resolves to
 * WholePageSearch.
 */
package com.bytedance.edu.tutor.chat

enum class ChatScene(@JvmField val pageName: String = "") {
    // 未知
    Unknown("unknown"),

    // 首页
    ChatCore("dialogue_homepage"),

    // 题目页（拍照直接问）
    QAChat("qa_in_photo_search"),

    // 整页小问
    WholePageSearch("photo_search_result"),

    // 单题小问
    SinglePageSearch("photo_search_result"),

    // 错题小问
    Correction("homework_correction_result"),

    // 故事拍照问答
    StoryChat("qa_in_story_create"),

    // 趣味阅读拍照问答
    FunReadingChat("reading_dialogue"),

    // 作文拍照问答
    WritingChat("art_essay"),

    // 错题本聊天
    WrongNoteBook("wrong_notebook"),

    // 英语文体分析点评
    EnglishWritingChat("english_writing_tutor"),

    // 口语评测
    OralEvaluationChat("spoken_practice"),

    // 题目页（拍照dobao回答）
    PhotoTransDouBaoQa("ai_explanation"),

    // 相似题小问
    SimilarChat("similar_question_detail"),

    // 通用拍照结果页
    GeneralVisionResult("general_camera_result");
}
