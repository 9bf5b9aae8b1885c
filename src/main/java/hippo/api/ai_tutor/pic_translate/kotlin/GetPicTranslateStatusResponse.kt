/*
 * Gson-mapped reply to a status query, carrying the translation status, its message text and a
 * shared status-code block.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is non-null in Kotlin, yet Gson can still leave one null when the JSON omits its
 * key.
 */
data class GetPicTranslateStatusResponse (
    @SerializedName("pic_translate_status")
    var picTranslateStatus: TranslateStatus,
    @SerializedName("pic_translate_status_msg")
    var picTranslateStatusMsg: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo, // 状态码信息
): Serializable
