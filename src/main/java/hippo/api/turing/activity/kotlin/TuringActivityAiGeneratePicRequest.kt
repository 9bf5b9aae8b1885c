/*
 * Gathers a scene, a style string and an Image for one request; all three default to null, so an
 * empty instance can be built.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TuringActivityAiGeneratePicRequest(
    @SerializedName("scene") var scene: TuringActivityBizScene? = null,
    @SerializedName("style") var style: String? = null,
    @SerializedName("img") var img: Image? = null
) : Serializable
