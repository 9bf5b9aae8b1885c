/*
 * Reply to adding a plot, with the new plot id and the status_info result; both fields are
 * nullable.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserAddPlotResponse(
    @SerializedName("new_plot_id")
    var newPlotId: String? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable
