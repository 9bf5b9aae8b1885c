/*
 * Serializable paging request for translation records. Offset and limit must always be given. The
 * useCursor, cursorId and cursorTimestamp cursor fields are optional and stay null unless set.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPicTranslateRecordListRequest (

    @SerializedName("offset")
    var offset: Int,

    @SerializedName("limit")
    var limit: Int,

    @SerializedName("use_cursor")
    var useCursor: Boolean? = null,

    @SerializedName("cursor_id")
    var cursorId: Long? = null,

    @SerializedName("cursor_timestamp")
    var cursorTimestamp: Long? = null

) : Serializable
