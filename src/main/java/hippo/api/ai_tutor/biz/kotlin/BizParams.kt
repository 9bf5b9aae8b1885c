/*
 * Holds request parameters that Gson maps to and from snake_case JSON keys through each
 * @SerializedName annotation. It also implements Serializable, so Java serialization works only
 * when every non-null nested params object is itself serializable.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only bizAppId and bizScenes are required constructor arguments, and every other property
 * defaults to null, so callers can pass just the blocks they need by name. All properties are var,
 * and data-class equality covers every one of them.
 */
data class BizParams(
    @SerializedName("biz_app_id")
    var bizAppId: Long,
    @SerializedName("biz_scenes")
    var bizScenes: Long,
    @SerializedName("robot_id")
    var robotId: Long? = null,
    @SerializedName("lesson_biz_params")
    var lessonBizParams: LessonBizParams? = null,
    @SerializedName("integrated_chat_params")
    var integratedChatParams: IntegratedChatParams? = null,
    @SerializedName("writing_guidance_params")
    var writingGuidanceParams: WritingGuidanceParams? = null,
    @SerializedName("qa_biz_params")
    var qaBizParams: QABizParams? = null,
    @SerializedName("story_pedia_biz_params")
    var storyPediaBizParams: StoryPediaBizParams? = null,
    @SerializedName("knowledge_qa_params")
    var knowledgeQaParams: KnowledgeQaParams? = null,
    @SerializedName("guide_qa_params")
    var guideQaParams: GuideQaParams? = null,
    @SerializedName("spoken_english_params")
    var spokenEnglishParams: SpokenEnglishParams? = null,
    @SerializedName("pic_translate_params")
    var picTranslateParams: PicTranslateParams? = null,
    @SerializedName("general_vision_params")
    var generalVisionParams: GeneralVisionParams? = null,
    @SerializedName("is_new_question_result")
    var isNewQuestionResult: Boolean? = null,
    @SerializedName("live_tutor_params")
    var liveTutorParams: LiveTutorParams? = null,
    @SerializedName("live_tutor_v2_params")
    var liveTutorV2Params: LiveTutorV2Params? = null,
    @SerializedName("allow_stream")
    var allowStream: Boolean? = null
) : Serializable
