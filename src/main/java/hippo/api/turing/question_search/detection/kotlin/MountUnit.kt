/*
 * Describes one mount by its required Int mount_type, with opt and loading parts that each default
 * to null when omitted.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MountUnit(@SerializedName("mount_type")
                     var mountType: Int,
                     @SerializedName("opt")
                     var opt: OptConfigContent? = null,
                     @SerializedName("loading")
                     var loading: Loading? = null) : Serializable
