/*
 * Holds two nullable integer codes, mapped from the JSON keys memory_status and interaction_mode,
 * and both default to null.
 */
package hippo.service.common.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserSettingExtra(
    @SerializedName("memory_status") var memoryStatus: Int? = null,
    @SerializedName("interaction_mode") var interactionMode: Int? = null,
) : Serializable
