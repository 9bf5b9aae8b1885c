/*
 * One sub-entry of an InspirationTokenConfig, holding a describing token string and an Image to
 * display.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills both properties from their snake_case keys, and absent keys leave null.
 */
data class InspirationTokenSubConfig(
    @SerializedName("describe_token")
    var describeToken: String? = null,

    @SerializedName("show_image")
    var showImage: Image? = null

) : Serializable
