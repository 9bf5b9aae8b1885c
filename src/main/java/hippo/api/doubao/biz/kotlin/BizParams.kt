/*
 * Carries a request's business parameters as a Gson-mapped, serializable value, with the nested
 * live tutor settings held in a LiveTutorV2Params.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only bizAppId and bizScenes must be given; the other fields default to null, so callers set just
 * the ones that apply.
 */
data class BizParams(
    @SerializedName("biz_app_id") var bizAppId: Long,
    @SerializedName("biz_scenes") var bizScenes: Long,
    @SerializedName("robot_id") var robotId: Long? = null,
    @SerializedName("is_new_question_result") var isNewQuestionResult: Boolean? = null,
    @SerializedName("live_tutor_v2_params") var liveTutorV2Params: LiveTutorV2Params? = null,
    @SerializedName("allow_stream") var allowStream: Boolean? = null
): Serializable
