/*
 * Plain data holder whose Gson annotations map plot_id and count onto nullable fields that stay
 * null when absent.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeneratePlotInspirationRequest (
    @SerializedName("plot_id")
    var plotId: String? = null,
    @SerializedName("count")
    var count: Int? = null
) : Serializable {
}
