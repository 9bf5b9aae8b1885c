/*
 * Holds a picture-creation result: an image list, a spend time, a record id and StatusInfo, read
 * from JSON via SerializedName keys.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any of these fields stays null when its key is missing.
 */
data class CreateAIPicResponse(
    @SerializedName("algo_image_list")
    var algoImageList: List<Image>? = null,
    @SerializedName("spend_time")
    var spendTime: Long? = null,
    @SerializedName("record_id")
    var recordId: Long? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null,
) : Serializable
