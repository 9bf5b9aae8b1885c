/*
 * Serializable Gson response for one page of translation records. It holds the PicTranslateDetail
 * list, a hasMore flag, a total count and StatusInfo.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPicTranslateRecordListResponse (

    @SerializedName("pic_translate_record")
    var picTranslateRecord: List<PicTranslateDetail>,

    @SerializedName("has_more")
    var hasMore: Boolean,

    @SerializedName("total")
    var total: Int,

    @SerializedName("next_cursor_id")
    var nextCursorId: Long? = null,

    @SerializedName("next_cursor_timestamp")
    var nextCursorTimestamp: Long? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
