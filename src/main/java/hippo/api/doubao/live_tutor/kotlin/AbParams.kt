/*
 * Holds one nullable integer read from the JSON key live_tutor_memory_group.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AbParams(
  @SerializedName("live_tutor_memory_group")
  var liveTutorMemoryGroup: Int? = null,

) : Serializable {
}
