/*
 * Bundles the parameters of one request into one Gson-mapped, Serializable value. Two Long ids are
 * required: biz_app_id and biz_scenes. After them come optional nested parameter groups and an
 * allow_stream flag, and each of these is nullable and stays null unless set.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Callers must pass only bizAppId and bizScenes, and any group left out stays null. With its
 * default settings, Gson leaves null fields out of the JSON it writes. Not every parameter has a
 * default, so the class has no no-arg constructor. When reading, a missing key therefore leaves a
 * Long at 0 instead of failing.
 */
data class BizParams(
        @SerializedName("biz_app_id")
        var bizAppId: Long,// 业务app id
        @SerializedName("biz_scenes")
        var bizScenes: Long, // 业务场景
        @SerializedName("grace_bot_id")
        var graceBotId: Long? = null, // grace_bot编号
        @SerializedName("robot_id")
        var robotId: Long? = null, // 具体业务对应的robot
        @SerializedName("lesson_biz_params")
        var lessonBizParams: LessonBizParams? = null, // 课程session信息
        @SerializedName("integrated_chat_params")
        var integratedChatParams: IntegratedChatParams? = null, // chat信息
        @SerializedName("writing_guidance_params")
        var writingGuidanceParams: WritingGuidanceParams? = null, // 作文指导信息
        @SerializedName("qa_biz_params")
        var qaBizParams: QABizParams? = null, // 问答业务信息
        @SerializedName("story_pedia_biz_params")
        var storyPediaBizParams: StoryPediaBizParams? = null, // 故事百科业务信息
        @SerializedName("knowledge_qa_params")
        var knowledgeQaParams: KnowledgeQaParams? = null, // 知识问答
        @SerializedName("guide_qa_params")
        var guideQaParams: GuideQaParams? = null, // 引导问答
        @SerializedName("spoken_english_params")
        var spokenEnglishParams: SpokenEnglishParams? = null, // 英语口语
        @SerializedName("pic_translate_params")
        var picTranslateParams: PicTranslateParams? = null, // 拍照翻译业务信息
        @SerializedName("general_vision_params")
        var generalVisionParams: GeneralVisionParams? = null, // 通用视觉业务信息
        @SerializedName("live_tutor_params")
        var liveTutorParams: LiveTutorParams? = null, // 直播辅导信息
        @SerializedName("live_tutor_v2_params")
        var liveTutorV2Params: LiveTutorV2Params? = null, // 直播辅导V2信息
        @SerializedName("allow_stream")
        var allowStream: Boolean? = null //是否允许流式返回
) : Serializable
