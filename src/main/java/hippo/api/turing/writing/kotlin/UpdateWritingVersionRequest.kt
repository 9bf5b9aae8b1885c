/*
 * Request body for updating a writing version, identified by writingVersionId, with Gson mapping
 * each property to its snake_case JSON key.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The Chinese retry is a nullable flag, while the English retry is given as an EnglishModuleType
 * value instead of a flag.
 */
data class UpdateWritingVersionRequest(
        @SerializedName("writing_version_id")
        var writingVersionId: Long? = null, // 记录版本号
        @SerializedName("chinese_retry")
        var chineseRetry: Boolean? = null, // 是否中文模块续批
        @SerializedName("english_retry_module")
        var englishRetryModule:EnglishModuleType? = null,// 英文模块续批
        @SerializedName("biz_id")
        var bizId: String? = null // 业务标识

) : Serializable
