/*
 * Request with a single boolean, serialized under the JSON key need_visitor_conf.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetOdinIdRequest(
    @SerializedName("need_visitor_conf")
    var needVisitorConf: Boolean
) : Serializable
