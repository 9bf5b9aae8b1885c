/*
 * Holds story_session_id and plot_id for Gson as mutable nullable fields, so JSON missing either
 * key still yields an object.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeneratePlotPictureRequest (
    @SerializedName("story_session_id")
    var storySessionId: String? = null,
    @SerializedName("plot_id")
    var plotId: String? = null
) : Serializable {
}
