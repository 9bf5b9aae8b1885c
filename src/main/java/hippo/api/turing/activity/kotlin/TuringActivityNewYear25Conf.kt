/*
 * Gson-mapped activity configuration whose only field is a nullable options list.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TuringActivityNewYear25Conf(
    @SerializedName("options")
    var options: List<Option>? = null,
) : Serializable
