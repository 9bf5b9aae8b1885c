/*
 * Request listing the keys to look up; the list is non-null.
 */
package hippo.api.turing.media.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetResourcesRequest(
        @SerializedName("keys")
        var keys: List<String>
) : Serializable
