package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 进入 tab 的入参
 */
data class LiveTutorV2Params(

    /**
     * 进入 tab 的类型
     */
    @SerializedName("tutor_entrance_type")
    var tutorEntranceType: Int,

    /**
     * tab 阵面 id
     */
    @SerializedName("live_tutor_id")
    var liveTutorId: Long? = null,
    /**
     * 搜后结果页的入参
     */
    @SerializedName("result_page_params")
    var resultPageParams: ResultPageParams? = null,
    /**
     * tab 下搜题的入参
     */
    @SerializedName("new_query_params")
    var newQueryParams: LiveTutorTabNewQueryParams? = null,
    /**
     * 错题本过来场景所需的参数
     */
    @SerializedName("wrong_book_params")
    var wrongBookParams: WrongBookParams? = null,
    /**
     * 重新解题的入参
     */
    @SerializedName("restart_param")
    var restartParam: RestartParam? = null,
    /**
     * 豆包 actionbar 产品化查询场景所需的参数
     */
    @SerializedName("doubao_suggest_query_params")
    var doubaoSuggestQueryParams: DoubaoSuggestQueryParams? = null,
    /**
     * 豆包 actionbar 场景所需的参数
     */
    @SerializedName("doubao_actionbar_page_query_params")
    var doubaoActionbarPageQueryParams: DoubaoActionbarPageQueryParams? = null,
    /**
     * 学以致用
     */
    @SerializedName("function_type")
    var functionType: Long? = null,
    /**
     * 用户配置
     */
    @SerializedName("user_setting")
    var userSetting: UserSetting? = null

) : Serializable
