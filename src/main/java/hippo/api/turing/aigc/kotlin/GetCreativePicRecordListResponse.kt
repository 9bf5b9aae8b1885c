/*
 * Gson-mapped result holding a nullable list of CreativePicRecordInfo entries, a next_cursor
 * string of the same type as the request's cursor, and status_info.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCreativePicRecordListResponse (
    @SerializedName("creative_pic_record_list")
    var creativePicRecordList: List<CreativePicRecordInfo?>? = null,
    @SerializedName("next_cursor")
    var nextCursor: String? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable {
}
