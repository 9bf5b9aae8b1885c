/*
 * Request with an optional UploadTokenScene and SDK version, both defaulting to null; Gson maps
 * them to snake_case keys.
 */
package hippo.api.turing.media.kotlin

import com.edu.k12.hippo.model.kotlin.UploadTokenScene
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetVideoUploadTokenRequest(
        @SerializedName("upload_token_scene")
        var uploadTokenScene: UploadTokenScene? = null,

        @SerializedName("sdk_version")
        var sdkVersion: Int? = null
) : Serializable
