/*
 * Bundles per-request settings: business app and scene ids, the user-input and entrance switches
 * kept as integers, display, tracking and edit strings, and nested QA parameters and an analysis
 * format.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only bizAppId and bizScenes lack defaults, so Kotlin generates no no-argument constructor; Gson
 * then allocates the object without running one, leaving a missing biz key as 0 and skipping the
 * other defaults.
 */
data class CommonSettingContent(
    @SerializedName("biz_app_id")
    var bizAppId: Long,
    @SerializedName("biz_scenes")
    var bizScenes: Long,
    @SerializedName("debug_info")
    var debugInfo: String? = null,
    @SerializedName("can_user_input")
    var canUserInput: Int? = null,
    /**
     * 二问入口开关
     */
    @SerializedName("guide_qa_entrance")
    var guideQaEntrance: Int?=null,
    //答案占位符内容
    @SerializedName("show_in_placeholder")
    var showInPlaceholder: String? = null,
    @SerializedName("event_tracking")
    var eventTracking: String? = null,
    // 问答对 id  信息
    @SerializedName("qa_search_result_id")
    var qaSearchResultId: String?  =null,

    @SerializedName("school_department")
    var schoolDepartment: String? = null, // string 学部信息
    @SerializedName("edit_info")
    var editInfo: String? = null, // string 编辑信息
    @SerializedName("edit_count")
    var editCount: String? = null, // string 编辑数量
    @SerializedName("mode")
    var mode: String? = null, // string 当前模式
    @SerializedName("qa_biz_params")
    var qaBizParams: QABizParams? = null, // 问答对业务定制字段
    @SerializedName("analysis_format")
    var analysisFormat: AnalysisFormatType? = null

    ) : Serializable
