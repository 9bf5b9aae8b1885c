/*
 * Bundles an essay's basic info with its ordered list of content modules for Gson mapping.
 */
package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Nothing here keeps essayId equal to basicInfo.essayId.
 */
data class EssayDetail(
    @SerializedName("essay_id")
    var essayId: Long,                          //essay唯一Id
    @SerializedName("basic_info")
    var basicInfo: EssayBasicInfo,              //基本信息
    @SerializedName("modules")
    var modules: List<CommonModContentBody>? = null
) : Serializable
