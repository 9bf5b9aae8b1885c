/*
 * Pairs an Image with a StatusInfo under the image and status_info JSON keys; each stays null if
 * its key is missing.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeneratePlotPictureResponse (
    @SerializedName("image")
    var image: Image? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable {
}
