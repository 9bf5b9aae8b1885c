package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.turing.writing_v2.kotlin.RatingInfo
import java.io.Serializable

/**
 * unitType is the only field without a default, so it must be passed whenever one is constructed.
 * Which other fields carry data depends on unitType and status, as each field's comment states;
 * the rest stay null.
 */
data class CorrectUnit (
    /**
     * 单元类型
     */
    @SerializedName("unit_type")
    var unitType: CorrectUnitType,

    /**
     * unit_type=Complete status=FINISHED 返回全部的评改结果
     */
    @SerializedName("character_list")
    var characterList: List<Char>? = null,

    /**
     * 原文话 unit_type=Revise 使用
     */
    @SerializedName("origin_content")
    var originContent: String? = null,

    /**
     *  1.评阅内容 unit_type=Revise 使用
     *  2.评阅分析结果 unit_type=OverallAnalysis
     *  3.unit_type=Complete status=Error 时为错误描述
     */
    @SerializedName("content")
    var content: String? = null,

    /**
     * 流式识别标志
     */
    @SerializedName("stream_key")
    var streamKey: String? = null,

    /**
     * 第几句话，unit_type=Revise status=FINISHED 使用
     */
    @SerializedName("sentence_index")
    var sentenceIndex: Long? = null,

    /**
     * 处理状态 unit_type=Revise 使用
     */
    @SerializedName("status")
    var status: CorrectUnitStatus? = null,

    /**
     * 更多评阅细节 unit_type=Revise 使用
     */
    @SerializedName("rating_info")
    var ratingInfo: RatingInfo? = null,

    /**
     * 返回结果更新的时间戳（毫秒）
     */
    @SerializedName("update_time")
    var updateTime: Long? = null,
) : Serializable
