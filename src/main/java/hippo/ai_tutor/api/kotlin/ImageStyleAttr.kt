package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One image style offered for drawing: its ImageStyle value, its shown name and its sample image. */
data class ImageStyleAttr(
    @SerializedName("style")
    var style: Int,
    @SerializedName("style_name")
    var styleName: String,
    @SerializedName("image")
    var image: Image? = null,
) : Serializable
