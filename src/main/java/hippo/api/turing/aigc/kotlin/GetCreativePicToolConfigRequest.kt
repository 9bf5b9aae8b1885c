/*
 * Wraps a single nullable Boolean under only_tool_config, so it has three states: true, false or
 * null.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCreativePicToolConfigRequest (
    @SerializedName("only_tool_config")
    var onlyToolConfig: Boolean? = null
) : Serializable {
}
