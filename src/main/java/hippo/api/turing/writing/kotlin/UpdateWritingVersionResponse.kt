/*
 * Response body for a writing-version update: it returns the version id and number, the Chinese
 * and English versions as nested objects, and status information.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only statusInfo is non-null and has no default; every other field may stay null.
 */
data class UpdateWritingVersionResponse(
        @SerializedName("writing_version_id")
        var writingVersionId: Long? = null, // 记录版本号
        @SerializedName("version")
        var version: Int? = null, // 版本号
        @SerializedName("chinese")
        var chinese: ChineseVersion? = null, // 中文版本
        @SerializedName("english")
        var english: EnglishVersion? = null, // 英文版本
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
