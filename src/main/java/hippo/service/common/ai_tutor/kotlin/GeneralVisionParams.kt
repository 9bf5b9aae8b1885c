/*
 * Wraps a nullable list of image URI strings, mapped by Gson to image_uri.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeneralVisionParams( 
    @SerializedName("image_uri") var imageUri: List<String>? = null 
) : Serializable
