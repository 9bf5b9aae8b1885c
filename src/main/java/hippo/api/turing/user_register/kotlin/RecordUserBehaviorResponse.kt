/*
 * Holds only a StatusInfo read from status_info, which must be passed in whenever Kotlin code
 * constructs it.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordUserBehaviorResponse(
        @SerializedName(value = "status_info")
        var statusInfo: StatusInfo
) : Serializable
