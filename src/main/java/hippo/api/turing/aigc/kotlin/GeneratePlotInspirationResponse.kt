/*
 * Gson maps the inspirations and status_info JSON keys onto nullable fields; both the list itself
 * and each of its elements may be null.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeneratePlotInspirationResponse (
    @SerializedName("inspirations")
    var inspirations: List<PlotInspiration?>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable {
}
