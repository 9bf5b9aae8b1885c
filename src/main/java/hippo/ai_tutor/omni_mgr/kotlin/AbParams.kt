/*
 * Holds two optional integer group settings mapped to snake_case JSON keys through Gson.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AbParams(
    @SerializedName("live_tutor_memory_group")
    var liveTutorMemoryGroup: Int? = null,
    @SerializedName("live_tutor_photo_group")
    var liveTutorPhotoGroup: Int? = null,
) : Serializable
