/*
 * Banner request whose optional placement integer stays null when omitted.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetActivityBannerRequest(
    @SerializedName("placement") var placement: Int? = null
) : Serializable {
}
