/*
 * Carries one required Int under the certify_status key, with no default value.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetCertifyInfoRequest(
        @SerializedName(value = "certify_status")
        var certifyStatus: Int
) : Serializable
