/*
 * Holds the request parameters for a live tutor session as a Gson-mapped, Java-serializable data
 * class, with each property bound to its snake_case JSON key through @SerializedName.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only tutorEntranceType must be given; every other property defaults to null, and Gson's default
 * settings leave null properties out of the JSON it writes.
 */
data class LiveTutorV2Params(
    @SerializedName("tutor_entrance_type")
    var tutorEntranceType: Int,
    @SerializedName("live_tutor_id")
    var liveTutorId: Long? = null,
    @SerializedName("result_page_params")
    var resultPageParams: ResultPageParams? = null,
    @SerializedName("new_query_params")
    var newQueryParams: LiveTutorTabNewQueryParams? = null,
    @SerializedName("wrong_book_params")
    var wrongBookParams: WrongBookParams? = null,
    @SerializedName("restart_param")
    var restartParam: RestartParam? = null,
    @SerializedName("doubao_suggest_query_params")
    var doubaoSuggestQueryParams: DoubaoSuggestQueryParams? = null,
    @SerializedName("doubao_actionbar_page_query_params")
    var doubaoActionbarPageQueryParams: DoubaoActionbarPageQueryParams? = null,
    @SerializedName("function_type")
    var functionType: Long? = null,
    @SerializedName("user_setting")
    var userSetting: UserSetting? = null,
) : Serializable
