/*
 * Lists the entry points and pages that a screen can be opened from. Each constant is tied by
 * Gson's @SerializedName to a snake_case string, and Gson reads and writes that string in JSON
 * instead of the constant name.
 */
package com.bytedance.edu.tutor.roma

import com.google.gson.annotations.SerializedName

enum class EnterType {
    /**点击一键提问，进入主线问答拍题晴页面*/
    @SerializedName("qa_homepage")
    QaHomepage,

    /**通过主线问答拍题晴页面输入题目，进入返回问答页面*/
    @SerializedName("study_homepage_qa_task_photos")
    StudyHomepageQaTakePhotos,

    /**点击口算批改入口，进入口算拍题页面*/
    @SerializedName("study_homepage_oral_calculation")
    StudyHomepageOralCalculation,

    /**从答题列表页面，进入手写题目输入页面*/
    @SerializedName("study_homepage_write_question_input")
    StudyHomepageWriteQuestionInput,

    /**进入语文作文批改的输入页面*/
    @SerializedName("study_homepage_essay_report")
    StudyHomepageEssayReport,

    /**从主线拍题晴页面，输入题目进入 "一键问答列表"*/
    @SerializedName("dialogue_homepage_qa_take_photos")
    DialogueHomepageQaTakePhotos,

    /**从口算拍题页面，输入题目进入 "口算列表"*/
    @SerializedName("dialogue_homepage_oral_calculation")
    DialogueHomepageOralCalculation,

    /**在反馈结果界面，点击手写题目输入图标，进入手写题目输入页面*/
    @SerializedName("dialogue_homepage_write_question_input")
    DialogueHomepageWriteQuestionInput,

    /**进入语文作文批改的输入页面*/
    @SerializedName("dialogue_homepage_essay_report")
    DialogueHomepageEssayReport,

    /**从拍题晴页面，全科下，指定学科（除语文外的）作业类批改*/
    @SerializedName("dialogue_homepage_homework_correction")
    DialogueHomepageHomeworkCorrection,

    /**弹题结果*/
    @SerializedName("photo_search_result")
    PhotoSearchResult,

    /**口算批改结果界面*/
    @SerializedName("oral_correction_result")
    OralCorrectionResult,

    /**语文作文批改结果*/
    @SerializedName("essay_report")
    EssayReport,

    /**一键问答结果手写输入题目结果页*/
    @SerializedName("write_question_input")
    WriteQuestionInput,

    /**金题落地页*/
    @SerializedName("gold_task")
    GoldTask,

    /**作业批改，落地页入口（学习tab，学习入口曝光）*/
    @SerializedName("study_homepage_homework_correction")
    StudyHomepageHomeworkCorrection,

    /**作业批改结果页（activity）*/
    @SerializedName("homework_correction_result")
    HomeworkCorrectionResult,

    /**英语写作辅导，打开落地页*/
    @SerializedName("english_writing_tutor")
    EnglishWritingTuTor,

    /**打开落地页，点击打开页面 VLM 的坑位*/
    @SerializedName("submit_item_source")
    SubmitItemSource,

    /**全文翻译*/
    @SerializedName("english_translation")
    DialogueHomepageTranslate,

    /**错题本列表*/
    @SerializedName("wrongbook_list")
    WrongbookList,

    /**错题本tab列表*/
    @SerializedName("notebook")
    Notebook,

    /**错题本题目详情页*/
    @SerializedName("wrongbook_study_page")
    WrongbookStudyPage,

    /**学校开放活动:单学科批改*/
    @SerializedName("school_open_activity_single")
    SchoolOpenActivitySingle,

    /**学校开放活动:作业批改*/
    @SerializedName("school_open_activity_homework_correction")
    SchoolOpenActivityHomeworkCorrection,

    /**拍照翻译落地页*/
    @SerializedName("photo_translate")
    PhotoTranslate,

    /** 文本翻译Tab */
    @SerializedName("translate_whole_page")
    TranslateWholePage,

    /**合成页*/
    @SerializedName("photo_search_result_spread")
    ResultSpread,

    /**
     * Serialized as "qa_home_vlm". Unlike its neighbours, it carries no page description.
     */
    @SerializedName("qa_home_vlm")
    QaHomeVlm,

    /**ai tutor*/
    @SerializedName("ai_tutor")
    BrisaBex,

    /**单次演算纸页面*/
    @SerializedName("hand_erase")
    EraseHandWriting,

    /**听写**/
    @SerializedName("dictation")
    Dictation,

    /**单个题目出题**/
    @SerializedName("ai_gen_questions")
    AiGenQuestions
}
