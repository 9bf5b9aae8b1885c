/*
 * Response holding a public key, a second key string and the call's status, each bound to its
 * snake_case JSON name.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetPublicKeyResponse(
//  公钥
    @SerializedName("public_key") var publicKey: String,
    @SerializedName("key") var key: String,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
