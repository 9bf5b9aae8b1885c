/*
 * Pairs a picture-translation detail with a status record, mapped to snake_case JSON keys through
 * Gson's SerializedName annotations.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PicTranslateResponse(
    @SerializedName("pic_translate_detail")
    var picTranslateDetail: PicTranslateDetail,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
