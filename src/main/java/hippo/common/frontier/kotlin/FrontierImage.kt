/*
 * Pairs an image's URI with its URL; both strings are required.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FrontierImage(
    @SerializedName("image_uri") var imageUri:String,
    @SerializedName("image_url") var imageUrl:String
):Serializable
