/*
 * Response carrying a list of image style attributes, a list of plain strings under rec_list, and
 * a status; neither list is nullable or defaulted.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetImageCreateAttrResponse(
    @SerializedName("image_style_attr_list")
    var imageStyleAttrList: List<ImageStyleAttr>,
    @SerializedName("rec_list")
    var recList: List<String>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
