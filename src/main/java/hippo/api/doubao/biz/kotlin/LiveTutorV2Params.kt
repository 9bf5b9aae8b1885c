/*
 * Groups the live tutor settings nested in BizParams: an entrance type, a tutor id, restart data,
 * both kinds of query and user settings.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * tutorEntranceType is the only required field; the two query objects are separate nullable
 * fields, so one instance can carry either, both or neither.
 */
data class LiveTutorV2Params(
    @SerializedName("tutor_entrance_type") var tutorEntranceType: Int,
    @SerializedName("live_tutor_id") var liveTutorId: Long? = null,
    @SerializedName("restart_param") var restartParam: RestartParam? = null,
    @SerializedName("doubao_suggest_query_params") var doubaoSuggestQueryParams: DoubaoSuggestQueryParams? = null,
    @SerializedName("doubao_actionbar_page_query_params") var doubaoActionbarPageQueryParams: DoubaoActionbarPageQueryParams? = null,
    @SerializedName("user_setting") var userSetting: UserSetting? = null
): Serializable
