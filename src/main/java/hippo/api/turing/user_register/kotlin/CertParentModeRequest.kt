/*
 * Request body carrying three strings, which Gson serializes under the snake_case keys
 * identity_code, identity_name and key.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CertParentModeRequest(
    @SerializedName("identity_code")
    var identityCode: String,
    @SerializedName("identity_name")
    var identityName: String,
    @SerializedName("key")
    var key: String
) : Serializable
