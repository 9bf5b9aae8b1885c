/*
 * Reports whether recommended materials are subscribed, through the non-null is_subscribed flag
 * and a non-null status_info.
 */
package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetRecMaterialSubscribeStatusResponse(
    @SerializedName("is_subscribed")
    var isSubscribed: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
